/*
 * Final step when the store was already flagged as needing an update: it forwards the update's
 * success flag to the delegate. The error it passes is always null, since SettingsLoadCallback
 * builds it only when loading reported no error.
 */
package com.bridabex.subtemp.loadconfiguration;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.SVError;

import io.realm.RealmQuery;

class StoreUpdateFinishedCallback extends RestServiceClient.CompletionHandlerDynamicParams {
  final SettingsLoadCallback settingsLoadCallback;
  final SVError error;

  StoreUpdateFinishedCallback(SettingsLoadCallback settingsLoadCallback, SVError error) {
    this.settingsLoadCallback = settingsLoadCallback;
    this.error = error;
  }

  @Override
  public void callback(Object... returnObjects) {
    RealmQuery storeQuery = RealmService.getmRealm().where(Store.class);
    storeQuery.equalTo("id", settingsLoadCallback.storeId);
    Store store = (Store)storeQuery.findFirst();

    // Same result contract as StoreConfigUpdateCallback: the delegate's Boolean, or false from the
    // manager.
    Boolean success = (Boolean)returnObjects[0];
    CombinedUpdateDelegate delegate = settingsLoadCallback.manager.delegate;

    if (delegate != null) {
      delegate.finishedWithStoreConfigUpdate(success, error);
    }
  }
}
