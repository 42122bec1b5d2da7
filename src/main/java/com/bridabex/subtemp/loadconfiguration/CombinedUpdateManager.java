/*
 * Drives a store's combined settings-and-configuration update, throttled to one check per five
 * minutes, and reports progress and the outcome through a CombinedUpdateDelegate.
 * startUpdatesWithStore stamps the shared Globals.SILastUpdateCheckTime and loads settings through
 * SettingsManager. SettingsLoadCallback then either updates directly or asks whether an update is
 * needed through ConfigCheckCallback. The chain ends in StoreUpdateFinishedCallback or
 * StoreConfigUpdateCallback. Those callbacks read this manager's delegate when they fire and call
 * storeConfigUpdateWithStore, which hands the real work to the delegate unless
 * allowStoreConfigUpdate is false.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.subtemp.Globals;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.SettingsManager;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;
import com.bridabex.subtemp.utilities.ZYLog;

import java.util.Date;

public class CombinedUpdateManager {
  public CombinedUpdateDelegate delegate;
  /**
   * When false, storeConfigUpdateWithStore bypasses the delegate and reports false at once; it is
   * read when the chain reaches that step, so changing it affects updates already in flight.
   */
  public Boolean allowStoreConfigUpdate = true;

  public CombinedUpdateManager(CombinedUpdateDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * With no previous check, elapsed time defaults to exactly 300 s, which is not under the limit,
   * so the check proceeds. With a check stamped 120 s ago, millis is -120000, elapsed becomes 120,
   * and 120 < 300 skips.
   */
  public static boolean skipUpdateCheck(Context context) {
    int seconds = 5 * 60; /* 5 minutes */

    Date lastCheck = Globals.SILastUpdateCheckTime;
    long timeSinceLastCheck = seconds;

    if (null != lastCheck) {
      long millis = lastCheck.getTime() - (new Date()).getTime();
      timeSinceLastCheck = -(millis / 1000);
    }

    if (timeSinceLastCheck < seconds) {
      ZYLog.log("Too soon to check for settings/config update: ", timeSinceLastCheck);
      return true;
    }

    return false;
  }

  public void checkAndStartUpdatesWithStore(Context context, Store store) {

    // The forced-alert mark is applied before the throttle test, so it takes effect even when this
    // call is then skipped.
    if (UserDefaultsHelper.getInstance(context).forceAutoConfigAlert()) {
      ConfigLoader.Companion.setNeedsUpdateForStore(store,
          "Forced Configuration Alert was set in DEV Settings.");
    }

    // A throttled call still reports to the delegate, with false and no error.
    if (skipUpdateCheck(context)) {
      if (delegate != null) {
        delegate.finishedWithStoreConfigUpdate(false, null);
      }

      return;
    }

    this.startUpdatesWithStore(context, store);
  }

  public void performStoreConfigUpdateWithViewController(final Context context,
                                                         final FragmentActivity fragmentActivity,
                                                         final Store store,
                                                         final RestServiceClient.CompletionHandlerDynamicParams params) {


    // ConfigManagerCallback runs the update and its AlertDismissHandler later reports true. This
    // inline handler instead reports false, and it also clears the shared manager.
    SIConfigManager.sharedConfigManagerWithInUseAlert(fragmentActivity, true, new ConfigManagerCallback(this, context,
            fragmentActivity, params), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        params.callback(false);
        SIConfigManager.setSharedConfigManager(null);

        return false;
      }
    });
  }

  public void setDelegate(CombinedUpdateDelegate delegate) {
    this.delegate = delegate;
  }

  public void startUpdatesWithStore(final Context context, Store store) {
    // Stamped before any work starts, so another checkAndStartUpdatesWithStore within five minutes
    // is throttled even if this run is still going or fails. A direct call here bypasses the
    // throttle.
    Globals.SILastUpdateCheckTime = new Date();

    final int siStoreID = store.getId();

    if (delegate != null) {
      delegate.progressText(context.getString(R.string.checking_for_updates_));

      // Without a delegate nothing is loaded and no completion is ever reported, but the check
      // time above has still been stamped.
      SettingsManager.loadBothSettingsIfNeededWithStore(context, store, new SettingsLoadCallback(this, siStoreID, context));
    }
  }

  /**
   * The single gate every chain callback goes through before the delegate performs the store
   * update; the callback always receives a result, either from the delegate or false here.
   */
  void storeConfigUpdateWithStore(Context c, Store store, RestServiceClient.CompletionHandlerDynamicParams callback) {
    if (allowStoreConfigUpdate) {

      if (delegate != null) {
        delegate.performStoreConfigUpdateWithStore(store, callback);
      }
    } else {
      ZYLog.log("CombinedUpdateManager was prevented from performing store config update. We'll try again later.");

      callback.callback(false);
    }
  }

  /**
   * Leaves delegate null until setDelegate is called; until then, finish reports are dropped and
   * startUpdatesWithStore only stamps the time.
   */
  public CombinedUpdateManager() {}
}
