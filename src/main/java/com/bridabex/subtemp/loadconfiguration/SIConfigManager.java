/*
 * Coordinates store configuration updates: it checks whether a store needs an update, makes the
 * store's local configuration current, refreshes localized strings, and reports the outcome
 * through success/failure Handler.Callback pairs. The static sharedConfigManager acts as a
 * single-use lock. sharedConfigManagerWithInUseAlert creates it only when it is absent, and
 * releaseConfigManager clears it after an update finishes. Each instance also receives progress
 * from its loader and updater and turns it into progress dialog text. On failure it shows an alert
 * built from the loader's errors.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bridabex.subtemp.Globals;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.DistCenterManager;
import com.bridabex.subtemp.loadconfiguration.updater.ConfigUpdater;
import com.bridabex.subtemp.localization.LocalizeHelper;
import com.bridabex.subtemp.operations.core.BackgroundOperationManager;
import com.bridabex.subtemp.realm.NotifyThread;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.ProgressDialogManager;
import com.bridabex.subtemp.utilities.SubwayLog;
import com.bridabex.subtemp.utilities.UIAlertView;
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.RealmQuery;

import java.io.File;

public class SIConfigManager implements ConfigLoader.ProgressDelegate {

    /**
     * Receives the release-notes load result: the configuration, the didFetchConfig flag and any
     * error.
     */
    public static abstract class LoadReleaseNotesConfigCallback {
        public abstract void callback(ConfigurationEntity config, boolean didFetchConfig, com.bridabex.subtemp.utilities.Error e);
    }

    /**
     * Non-null while an update holds the manager, which is exactly what isSharedConfigManagerInUse
     * reports. It is set by sharedConfigManagerWithInUseAlert or setSharedConfigManager and
     * cleared by releaseConfigManager.
     */
    private static SIConfigManager sharedConfigManager;

    private ConfigLoader.Companion configLoader;
    private Log log;
    /**
     * Set when the loader reports ConfigProgressCodeInitialLoadCompleted. Nothing in this class
     * clears it. With option bit 2 it gates whether progress text is shown.
     */
    private boolean initialLoadCompleted;
    /**
     * Option bits stored by updateConfigurationWithActivity: 1 resets configs, 2 suppresses
     * progress text until the initial load, 4 skips stores that already have a config date, and 8
     * requests relink only.
     */
    private int options;

    /**
     * Built in initWithLog with this manager's log, and reports its progress to this manager.
     */
    ConfigUpdater updater;

    /**
     * Passing a null log makes initWithLog open a new log at loadLogPath.
     */
    public SIConfigManager(Context context) {
        initWithLog(context, null);
    }

    /**
     * Asks ConfigLoader whether the store's configuration is out of date, logs the answer, and
     * passes (needsUpdate, error) on to doneBlock. Only the store id is captured. The callback
     * re-reads the Store from Realm by that id, since Realm objects are bound to the thread that
     * loaded them.
     */
    public static void checkConfigurationUpdateForStore(Context context, Store store, RestServiceClient.CompletionHandlerDynamicParams doneBlock) {
        ZYLog.log("Checking store configuration...");
        int storeId = store.getId();
        ConfigLoader.Companion.configNeedsUpdateForStore(context, store, (needsUpdate, error) -> {
            RealmService rs = RealmService.getInstance();
            Store strongStore = rs.findNoCopy("id", storeId, Store.class);

            if (error != null)
                ZYLog.log("Error checking if store %s needs config update: %s", strongStore.getNumber(), error.description);
            else
                ZYLog.log("Store %s needs update = %s", strongStore.getNumber(), (needsUpdate ? "YES" : "NO"));

            // doneBlock is optional; when it is null, the result is only logged.
            if (doneBlock != null) doneBlock.callback(needsUpdate, error);
        });
    }

    /**
     * Runs the same check on a NotifyThread. The caller's Store is used only for its id; the
     * thread looks the Store up again before calling checkConfigurationUpdateForStore.
     */
    public static void checkConfigurationUpdateForStoreAsync(Context context, Store store, RestServiceClient.CompletionHandlerDynamicParams doneBlock) {
        int storeId = store.getId();
        new NotifyThread("checkConfigurationUpdateForStoreAsync") {
            @Override
            public void doRun() {
                RealmService rs = RealmService.getInstance();
                Store strongStore = rs.findNoCopy("id", storeId, Store.class);
                checkConfigurationUpdateForStore(context, strongStore, doneBlock);
            }
        }.start();
    }

    /**
     * Builds the log, loader and updater, and registers this instance as the progress delegate of
     * both, so progress from either reaches storeConfigProgressWithCode. Returns this.
     */
    private SIConfigManager initWithLog(Context context, Log log) {
        this.log = (log == null ? Log.newWithPath(context, loadLogPath(context)) : log);
        this.configLoader = ConfigLoader.Companion.newWithLog();
        this.configLoader.setProgressDelegate(this);
        this.updater = new ConfigUpdater(this.log);
        this.updater.setProgressDelegate(this);
        return this;
    }

    public static boolean isSharedConfigManagerInUse() {
        return (sharedConfigManager != null);
    }

    /**
     * Returns true and shows the in-progress alert when the shared manager is held; otherwise
     * returns false and shows nothing.
     */
    public static boolean isSharedConfigManagerInUseWithAlert(Activity activity) {
        boolean isUse = isSharedConfigManagerInUse();
        if (isUse)
            UIAlertView.showAlertWithTitle(activity, activity.getString(R.string.update_configuration), activity.getString(R.string.a_product_configuration_update_is_currently_being_performed_try_again_later_));
        return isUse;
    }

    /**
     * The load log lives in the app's external cache directory under a fixed file name.
     */
    public static String loadLogPath(Context context) {
        return new File(context.getExternalCacheDir(), "loadLog.txt").getAbsolutePath();
    }

    /**
     * Makes the store's local configuration current and then refreshes localized strings, calling
     * success once that finishes. An error in the subscription calls failure with an empty
     * Message. The work is posted to the main looper, where the Store is fetched again by id. The
     * context must be an Activity because of the cast.
     */
    private void makeCurrentAndUpdateWithStore(Context context, Store store, Handler.Callback success, Handler.Callback failure) {
        // Both callbacks are required because every outcome ends in one of them.
        Utilities.Assert(success != null && failure != null, "Both success and failure blocks must be provided!");
        int storeId = store.getId();

        ((Activity) context).runOnUiThread(() -> new Handler(Looper.getMainLooper()).post(() -> {
            RealmQuery<Store> query = RealmService.getmRealm().where(Store.class);
            query.equalTo("id", storeId);
            Store strongStore = query.findFirst();
            NewLoadConfiguration newLoadConfiguration = new NewLoadConfiguration(strongStore);
            newLoadConfiguration.makeCurrentLocalConfigForStore()
                    .subscribe(
                            o -> LocalizeHelper.getInstance(context).updateLocalizableStringsConfigIfNeededWithCompletion(context,
                                    didLoadLocalizeConfig -> {
                                        // Languages are applied when a new localize config was
                                        // loaded, or when the configuration has no localizable
                                        // strings date yet, so a configuration that has never been
                                        // localized still gets its languages set.
                                        if (didLoadLocalizeConfig || strongStore.getConfiguration().getLocalizableStringsDate() == null) {
                                            LocalizeHelper.getInstance(context).setLanguageAsPreferencesOverrideWithConfig(context, strongStore.getConfiguration().getAvailableLanguages());
                                        }
                                        // Success is reported whether or not a localize config was
                                        // loaded.
                                        success.handleMessage(null);
                                    }),
                            t -> {
                                log.log("Update configuration was interrupted (_resignActiveDetected).");
                                failure.handleMessage(new Message());
                            }
                    );
        }));
    }

    /**
     * Prepares on a worker thread before makeCurrentAndUpdateWithStore: it stops background
     * operations, optionally resets the store's configs, and converts to the dist center model.
     * The handoff then moves the remaining work onto the main looper.
     */
    private void makeCurrentAndUpdateWithStoreAsync(Context context, Store store, Boolean resetConfigs, Handler.Callback success, Handler.Callback failure) {
        int storeId = store.getId();
        new NotifyThread("makeCurrentAndUpdateWithStoreAsync") {
            @Override
            public void doRun() {
                // The Store is re-read by id on this thread rather than using the caller's
                // instance.
                RealmQuery<Store> query = RealmService.getmRealm().where(Store.class);
                query.equalTo("id", storeId);
                Store strongStore = query.findFirst();

                // Background tasks are stopped before any config reset or model conversion
                // happens.
                BackgroundOperationManager.getInstance().stopAllTasks();
                if (resetConfigs)
                    SIConfigCommon.resetConfigsForStore(strongStore);
                DistCenterManager.convertToDistCenterModel(context);
                makeCurrentAndUpdateWithStore(context, strongStore, success, failure);
            }
        }.start();
    }

    /**
     * Clears the shared manager so the next sharedConfigManagerWithInUseAlert call creates a fresh
     * one.
     */
    static void releaseConfigManager(Context context) {
        sharedConfigManager = null;
        ZYLog.log("RELEASED sharedConfigManager");
    }

    /**
     * Replaces the shared manager without any check. Passing null frees the lock the same way
     * releaseConfigManager does, but without the log line.
     */
    public static void setSharedConfigManager(SIConfigManager sharedConfigManager) {
        SIConfigManager.sharedConfigManager = sharedConfigManager;
    }

    /**
     * When no manager is held, it creates one, stores it and hands it to getHandler synchronously
     * on the caller's thread. When one is held and showAlert is true, only the in-use alert
     * appears and neither callback runs. With showAlert false, failureCallback gets a null
     * message.
     */
    public static void sharedConfigManagerWithInUseAlert(Activity activity, boolean showAlert, RestServiceClient.CompletionHandlerDynamicParams getHandler, Handler.Callback failureCallback) {
        if (sharedConfigManager == null) {
            sharedConfigManager = new SIConfigManager(activity);
            ZYLog.log("GOT sharedConfigManager");
            getHandler.callback(sharedConfigManager);
        } else if (showAlert) {
            activity.runOnUiThread(() -> showConfigManagerInUseAlertWithCompletion(activity));
        } else {
            failureCallback.handleMessage(null);
        }
    }

    public static void showConfigManagerInUseAlertWithCompletion(Activity activity) {
        UIAlertView.showAlertWithTitle(activity, activity.getString(R.string.update_configuration), activity.getString(R.string.a_product_configuration_update_is_currently_being_performed_try_again_later_));
    }

    /**
     * Logs the loader's errors and prefers its fatal error message over the generic text. It then
     * posts LoadErrorAlertRunnable, so callback runs only after OK is tapped, with the message
     * text in obj.
     */
    private void showLoadErrorAlertWithCompletion(Activity activity, Handler.Callback callback) {
        if (configLoader != null)
            configLoader.logErrors();

        String message = activity.getString(R.string.error_loading_configuration_see_error_log_for_details_);

        if (configLoader.getFatalErrorMessage() != null)
            message = configLoader.getFatalErrorMessage();

        activity.runOnUiThread(new LoadErrorAlertRunnable(this, activity, message, callback));
    }

    /**
     * Globals.SIUpdatingConfiguration stays true for the whole update. Both outcomes clear it,
     * close the log and pass completionBlock a Message whose obj is Boolean true on success and
     * false on failure.
     */
    public static void updateStoreConfigurationWithConfigManager(Context context, SIConfigManager configManager, FragmentActivity view, Store store, Handler.Callback completionBlock) {
        Globals.SIUpdatingConfiguration = true;
        configManager.makeCurrentAndUpdateConfigurationWithView(context, store, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Globals.SIUpdatingConfiguration = false;
                        configManager.log.close(context);

                        Message message = new Message();
                        message.obj = true;
                        completionBlock.handleMessage(message);
                        return false;
                    }
                },
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Globals.SIUpdatingConfiguration = false;
                        configManager.log.close(context);
                        Message message = new Message();
                        message.obj = false;
                        completionBlock.handleMessage(message);
                        return false;
                    }
                });
    }

    public void loadHelpConfigFromLocal(Context context, Handler.Callback isHelpConfig, RestServiceClient.CompletionHandlerDynamicParams getHelpTitles) {
        this.configLoader.loadHelpConfigFromLocal(context, isHelpConfig, getHelpTitles);
    }

    public void loadLocalizableStringsConfigWithCompletion(Context context, RestServiceClient.CompletionHandlerDynamicParams doneBlock) {
        this.configLoader.loadLocalizeStringsConfigWithCompletion(context, null, doneBlock);
    }

    public void loadReleaseNotesConfigWithCompletion(Context context, LoadReleaseNotesConfigCallback callback) {
        this.configLoader.loadReleaseNotesConfigWithCompletion(context, callback);
    }

    /**
     * Shows the progress dialog only when the context is a FragmentActivity, and never resets
     * configs. On failure, a FragmentActivity caller gets failure only after the error alert's OK,
     * with the message string in obj. Any other context gets failure immediately with obj set to
     * true.
     */
    public void makeCurrentAndUpdateConfigurationWithView(Context context, Store store, Handler.Callback success, Handler.Callback failure) {
        if (context instanceof FragmentActivity) {
            ProgressDialogManager.getInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "", context.getString(R.string.updating_configuration_));
        }

        makeCurrentAndUpdateWithStoreAsync(context, store, false, msg -> {
                    if (context instanceof FragmentActivity)
                        ProgressDialogManager.getInstance().hide();

                    Message message = new Message();
                    message.obj = true;
                    success.handleMessage(message);
                    return false;
                },
                msg -> {
                    if (context instanceof FragmentActivity)
                        ProgressDialogManager.getInstance().hide();
                    if (context instanceof FragmentActivity) {
                        showLoadErrorAlertWithCompletion((FragmentActivity) context, failure);
                        return false;
                    }

                    Message message = new Message();
                    message.obj = true;
                    failure.handleMessage(message);
                    return false;
                });
    }

    @Override
    public void storeConfigProgressWithCode(Context context, ConfigLoader.ConfigProgressCode code, double ratio, String message, Object extra) {
        // Every progress event is logged, including ones whose text is not shown.
        ZYLog.log("Progress: code=%d, percent=%f, itemName=%s", code.ordinal(), ratio, message);

        // Completion of the initial load is only recorded and never shown as text.
        if (code == ConfigLoader.ConfigProgressCode.ConfigProgressCodeInitialLoadCompleted) {
            this.initialLoadCompleted = true;
            return;
        }
        // With option bit 2 set, progress messages are suppressed until the initial load completes
        if (!initialLoadCompleted && ((options & 2) > 0))
            return;
        // Loading and loaded codes wrap the item name in localized format strings; any other code
        // shows the message unchanged.
        if (code == ConfigLoader.ConfigProgressCode.ConfigProgressCodeLoading)
            message = String.format(context.getString(R.string.loading_s_), message);
        else if (code == ConfigLoader.ConfigProgressCode.ConfigProgressCodeLoaded)
            message = String.format(context.getString(R.string._s_loaded), message);

        ProgressDialogManager.getInstance().updateMessage(message);
    }

    /**
     * Decodes the option bits. For example, options 5 (bits 1 and 4) makes a store that already
     * has a config date succeed at once with a null message. A store without a date instead has
     * its configs reset and then updated.
     */
    public void updateConfigurationWithActivity(FragmentManager fragmentManager, Activity activity, Store store, int options, Handler.Callback success, Handler.Callback failure) {
        Utilities.Assert(success != null && failure != null, "Both success and failure blocks must be provided!");

        boolean skipIfDated = ((options & 4) > 0);
        boolean resetConfigs = ((options & 1) > 0);
        boolean relinkOnly = ((options & 8) > 0);

        // The skip happens before the options are stored, so a skipped call leaves this.options
        // and the loader's options untouched.
        if (skipIfDated && store.getConfigDate() != null) {
            success.handleMessage(null);
            return;
        }

        // The loader receives the same bits, and storeConfigProgressWithCode reads bit 2 from this
        // field.
        this.options = options;
        this.configLoader.setOptions(options);

        // Relink only calls failure with a null message and starts no update, although the options
        // have already been stored.
        if (relinkOnly) {
            SubwayLog.i("relinkOnly is admin option only.");
            failure.handleMessage(null);
        } else {
            makeCurrentAndUpdateWithStoreAsync(activity, store, resetConfigs, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // Hides the progress dialog shown by ConfigUpdateCallback when the
                            // update came through updateConfigurationWithView.
                            ProgressDialogManager.getInstance().hide();
                            log.close(activity);
                            success.handleMessage(null);
                            return false;
                        }
                    },
                    msg -> {
                        ProgressDialogManager.getInstance().hide();
                        // The alert is queued before the log closes, and failure is called only
                        // once the user taps OK.
                        showLoadErrorAlertWithCompletion(activity, failure);
                        log.close(activity);
                        return false;
                    });
        }
    }

    /**
     * Applies the skip check, then acquires the shared manager. ConfigUpdateCallback runs
     * updateConfigurationWithActivity on whichever manager is obtained, which is a newly created
     * instance, not this one. If the manager is already held, only the in-use alert appears and
     * neither callback is called.
     */
    public void updateConfigurationWithView(final FragmentActivity view, final Store store, int options, final Handler.Callback success, final Handler.Callback failure) {
        Utilities.Assert(success != null && failure != null, "Both success and failure blocks must be provided!");

        boolean skipIfDated = ((options & 4) > 0);

        if (skipIfDated &&
                store.getConfigDate() != null) {
            success.handleMessage(null);
            return;
        }

        sharedConfigManagerWithInUseAlert(view, true, new ConfigUpdateCallback(this, view, store, options, success, failure), failure);
    }
}
