/*
 * Completion handler that receives the shared SIConfigManager and applies the store configuration
 * update with it. An AlertDismissHandler wraps this object, so dismissing the alert sends true to
 * the params handler.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.EntityManager;

class ConfigManagerCallback extends RestServiceClient.CompletionHandlerDynamicParams {
  final RestServiceClient.CompletionHandlerDynamicParams params;
  final Context context;
  final FragmentActivity activity;

  ConfigManagerCallback(CombinedUpdateManager manager, Context context, FragmentActivity fragmentActivity,
                        RestServiceClient.CompletionHandlerDynamicParams params) {
    this.context = context;
    this.activity = fragmentActivity;
    this.params = params;
  }

  @Override
  public void callback(Object... returnObjects) {
    // The store comes from EntityManager.currentStore(), not from the store passed to
    // performStoreConfigUpdateWithViewController.
    final Store store = EntityManager.currentStore();
    // returnObjects[0] must be an SIConfigManager.
    SIConfigManager.updateStoreConfigurationWithConfigManager(context, (SIConfigManager)returnObjects[0],
            activity, store, new AlertDismissHandler(this));
  }
}
