/*
 * Final step when the configuration check said an update was needed: it forwards the update's
 * success flag to the delegate, together with any error captured during the check.
 */
package com.bridabex.subtemp.loadconfiguration;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.SVError;

import io.realm.RealmQuery;

class StoreConfigUpdateCallback extends RestServiceClient.CompletionHandlerDynamicParams {
  final ConfigCheckCallback configCheckCallback;
  final SVError error;

  StoreConfigUpdateCallback(ConfigCheckCallback configCheckCallback, SVError error) {
    this.configCheckCallback = configCheckCallback;
    this.error = error;
  }

  @Override
  public void callback(Object... returnObjects) {
    RealmQuery storeQuery = RealmService.getmRealm().where(Store.class);
    storeQuery.equalTo("id", configCheckCallback.settingsLoadCallback.storeId);
    Store store = (Store)storeQuery.findFirst();

    // A non-null Boolean from the delegate's update, or false when the manager refused because
    // allowStoreConfigUpdate was false.
    Boolean success = (Boolean)returnObjects[0];
    CombinedUpdateDelegate delegate = configCheckCallback.settingsLoadCallback.manager.delegate;

    if (delegate != null) {
      delegate.finishedWithStoreConfigUpdate(success, error);
    }
  }
}
