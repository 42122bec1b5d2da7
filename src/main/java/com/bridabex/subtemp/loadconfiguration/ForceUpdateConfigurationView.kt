/*
 * A blocking activity that loads store settings from the server, then forces a configuration
 * update and relaunches the main screen. onResume calls loadSettingsFromCloud, which runs
 * LoadSettingsThread. Its callback then either shows the settings-error alert or calls
 * forceUpdateConfiguration on the UI thread. The update reports back through two Handler
 * callbacks. On success it records the newest version that needs an update and starts
 * MasterActivity. On failure it shows a retry alert that reloads the settings. appInBlockingMode
 * stays true from resume until the activity is destroyed.
 */
package com.bridabex.subtemp.loadconfiguration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.Globals
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.main.MasterActivity
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ProgressDialogManager
import com.bridabex.subtemp.utilities.UIAlertView
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.utilities.setLastAppVersionWithUpdatedConfiguration

class ForceUpdateConfigurationView() : FragmentActivity() {

    lateinit var context: Context
    /**
     * Guard for loadSettingsFromCloud: set when a load starts, and cleared only by the cancel and
     * retry handlers, never on success.
     */
    internal var isLoadingSettingsFromServer: Boolean = false

    internal fun forceUpdateConfiguration() {
        val configManager = SIConfigManager(context)
        // Published as the shared manager while the update runs; both result callbacks reset it to
        // null.
        SIConfigManager.setSharedConfigManager(configManager)
        ProgressDialogManager.getInstance().show(
            supportFragmentManager, "",
            SubWayApplication.getAppContext().getString(R.string.updating_configuration_)
        )
        configManager.updateConfigurationWithActivity(supportFragmentManager, this, EntityManager.currentStore(this.context), 1,
            Handler.Callback {
                SIConfigManager.setSharedConfigManager(null)
                Globals.SIUpdatingConfiguration = false
                setLatestAppVersionWithUpdatedConfiguration()
                relaunchApp()
                false
            },
            Handler.Callback { msg ->
                SIConfigManager.setSharedConfigManager(null)
                Globals.SIUpdatingConfiguration = false
                // Expects the failure message to carry a String in obj; any other type throws
                // here.
                val errorMsg = msg.obj as String
                runOnUiThread(Runnable {
                    UIAlertView.showAlertWithTitle(
                    this@ForceUpdateConfigurationView, getString(R.string.update_configuration_error),
                        errorMsg, getString(R.string.retry),
                        Handler.Callback {
                            // Clears the guard first, otherwise loadSettingsFromCloud would return
                            // without reloading.
                            isLoadingSettingsFromServer = false
                            loadSettingsFromCloud()
                            false
                        }
                )
                })
                false
            })
    }

    internal fun loadSettingsFromCloud() {
        if(!isLoadingSettingsFromServer) {
            isLoadingSettingsFromServer = true
            // Demo stores never load settings from the server
            if(StoreManager.isDemoStore(EntityManager.currentStore(context))) {
                // Returns with the guard still true, so later calls, including the one from each
                // onResume, do nothing.
                return
            }
            ProgressDialogManager.getInstance().show(supportFragmentManager, "", getString(R.string.loading_settings_))
            LoadSettingsThread(this@ForceUpdateConfigurationView, "loadSettingsFromCloud").start()
        }
    }

    private fun relaunchApp() {
        ZYLog.log("force config relaunch");
        val intent = Intent(this@ForceUpdateConfigurationView, MasterActivity::class.java)
        startActivity(intent)
    }
    private fun setLatestAppVersionWithUpdatedConfiguration() {
        // Sorts the recorded versions and takes get() of the greatest; if none are recorded, an
        // empty string is stored.
        val lastConfig = SubWayApplication.versionsRequiringUpdateConfiguration.toList().sorted().lastOrNull()
        val defaults = UserDefaults()
        setLastAppVersionWithUpdatedConfiguration(defaults, lastConfig?.get() ?: "")
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update_configuration_view)
        context = this
    }

    override fun onDestroy() {
        super.onDestroy()
        SubWayApplication.appInBlockingMode = false
    }

    override fun onResume() {
        super.onResume()
        loadSettingsFromCloud()
        SubWayApplication.appInBlockingMode = true
    }

}
