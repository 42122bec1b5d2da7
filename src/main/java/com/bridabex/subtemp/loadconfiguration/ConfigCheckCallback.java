/*
 * Handles the answer to "does this store need a configuration update?" from
 * SIConfigManager.checkConfigurationUpdateForStoreAsync. If it does, the update goes through the
 * manager with a StoreConfigUpdateCallback that carries along any error from the check. Otherwise
 * the delegate is told the run finished with false.
 */
package com.bridabex.subtemp.loadconfiguration;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.SVError;

import io.realm.RealmQuery;

class ConfigCheckCallback extends RestServiceClient.CompletionHandlerDynamicParams {
  final SettingsLoadCallback settingsLoadCallback;

  ConfigCheckCallback(SettingsLoadCallback settingsLoadCallback) {
    this.settingsLoadCallback = settingsLoadCallback;
  }

  @Override
  public void callback(Object... returnObjects) {

    // returnObjects must hold a non-null Boolean at index 0, since it is unboxed below, and an
    // optional Error at index 1.
    Boolean needsConfigUpdate = (Boolean)returnObjects[0];
    com.bridabex.subtemp.utilities.Error error = (com.bridabex.subtemp.utilities.Error)returnObjects[1];
    SVError svError = null;

    if (error != null) {
      svError = new SVError(error.code, error.description);
    }

    // The store is found again by the id saved in SettingsLoadCallback rather than carried through
    // the asynchronous callbacks.
    RealmQuery storeQuery = RealmService.getmRealm().where(Store.class);
    storeQuery.equalTo("id", settingsLoadCallback.storeId);
    Store store = (Store)storeQuery.findFirst();

    if (needsConfigUpdate) {
      settingsLoadCallback.manager.storeConfigUpdateWithStore(settingsLoadCallback.context, store,
              new StoreConfigUpdateCallback(this, svError));
    } else {
      CombinedUpdateDelegate delegate = settingsLoadCallback.manager.delegate;

      if (delegate != null) {
        delegate.finishedWithStoreConfigUpdate(false, svError);
      }
    }
  }
}
