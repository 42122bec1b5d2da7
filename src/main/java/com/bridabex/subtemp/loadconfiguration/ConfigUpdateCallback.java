/*
 * Runs a configuration update once a shared config manager has been obtained. The manager arrives
 * as the first callback argument. A progress dialog is shown on the UI thread, and the update
 * starts with success and failure wrappers that forward to the caller's callbacks and then clear
 * the shared manager.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.ProgressDialogManager;

class ConfigUpdateCallback extends RestServiceClient.CompletionHandlerDynamicParams {
    final FragmentActivity activity;
    final Store store;
    final int options;
    final Handler.Callback success, failure;

    ConfigUpdateCallback(SIConfigManager configManager, FragmentActivity activity, Store store, int options, Handler.Callback success, Handler.Callback failure) {
        this.activity = activity;
        this.store = store;
        this.options = options;
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void callback(Object... params) {
        // params[0] is the manager that sharedConfigManagerWithInUseAlert passes to
        // getHandler.callback, which may be a freshly created instance.
        SIConfigManager configManager = (SIConfigManager) params[0];

        activity.runOnUiThread(() -> ProgressDialogManager.getInstance().show(activity.getSupportFragmentManager(), "", activity.getString(R.string.updating_configuration_)));
        configManager.updateConfigurationWithActivity(activity.getSupportFragmentManager(), activity, store, options, new ConfigUpdateSuccessHandler(this), new ConfigUpdateFailureHandler(this));
    }
}
