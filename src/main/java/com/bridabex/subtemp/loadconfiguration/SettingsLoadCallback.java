/*
 * First step after SettingsManager finishes loading both settings. A load error ends the run
 * through the delegate with false. A store already flagged as needing an update goes straight to
 * the manager with a StoreUpdateFinishedCallback. Otherwise SIConfigManager checks asynchronously,
 * and ConfigCheckCallback continues from there.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.content.Context;

import com.bridabex.subtemp.operations.SettingsStatus;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;

import io.realm.RealmQuery;

class SettingsLoadCallback extends RestServiceClient.CompletionHandlerDynamicParams {
  final CombinedUpdateManager manager;
  final int storeId;
  final Context context;

  SettingsLoadCallback(CombinedUpdateManager manager, int storeId, Context context) {
    this.manager = manager;
    this.storeId = storeId;
    this.context = context;
  }

  @Override
  public void callback(Object... returnObjects) {
    // returnObjects[0] must be a SettingsStatus.
    SettingsStatus status = (SettingsStatus)returnObjects[0];

    RealmQuery storeQuery = RealmService.getmRealm().where(Store.class);
    storeQuery.equalTo("id", storeId);
    // findFirst returns null when no row has this id, and the else-branch calls isNeedsUpdate on
    // it, so the store must still exist.
    Store store = (Store)storeQuery.findFirst();

    if (status.operationError != null) {
      if (manager.delegate != null) {
        manager.delegate.finishedWithStoreConfigUpdate(false, status.operationError);
      }
    } else {
      if (store.isNeedsUpdate()) {
        // operationError is null on this branch, so the final report carries no error.
        manager.storeConfigUpdateWithStore(context, store, new StoreUpdateFinishedCallback(this, status.operationError));
      } else {
        SIConfigManager.checkConfigurationUpdateForStoreAsync(context, store, new ConfigCheckCallback(this));
      }
    }
  }
}
