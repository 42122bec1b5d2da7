/*
 * The screen lists every DebugItem and sends each tap to a developer tool: opening other
 * activities, deleting local Realm data, exporting models, or pushing BLE events. While resumed,
 * it subscribes to BleManager's state so that selectedDevice holds the connected device, and it
 * turns BLE reading on; onPause reverses both. Long database work runs on worker threads. Each
 * opens its own Realm, registers it by thread id, closes it, then returns to the UI thread to hide
 * the ProgressDialogManager dialog and show a result.
 */
package com.bridabex.subtemp.settings.dev.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.FragmentActivity

import devtools.realm.helpers.RealmDebugHelper

import com.example.realmexplorer.activity.RealmClassesExplorerActivity
import com.polidea.rxandroidble2.RxBleDevice
import com.bridabex.subtemp.ble.BleEvent
import com.bridabex.subtemp.ble.BleManager
import com.bridabex.subtemp.ble.BleState
import com.bridabex.subtemp.email.SendEmailServerActivity
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.rxfeedback.debug
import com.bridabex.subtemp.settings.dev.adapter.DebugItemsAdapter
import com.bridabex.subtemp.upgradeview.UpgradeViewActivity
import com.bridabex.subtemp.usecases.Import360ReadingsUseCase
import com.bridabex.subtemp.utilities.exhaustive
import com.bridabex.subtemp.utilities.ProgressDialogManager

import io.reactivex.disposables.Disposable
import io.realm.Realm

import kotlin.concurrent.thread

class DebugActivity : FragmentActivity() {

    /**
     * The order of this array is the row order: a tapped position indexes it directly, and the
     * same array is handed to the adapter.
     */
    val debugItems =  DebugItem.values()
    /**
     * Adding a constant requires a matching branch in onItemClick, or compilation fails.
     */
    enum class DebugItem(val title: String) {
        REALM_EXPLORER("Realm Explorer"),
        REALM_MODELS_EXPORTER("Export Realm models as .txt files"),
        DELETE_ALL_DAYLOGS("Delete All DayLogs"),
        DELETE_ALL_SCHEDULED_EVENTS("Delete All Schedueled Events"),
        TEST_REST_CLIENT("Test REST Client"),
        REMOVE_DEVICE_BONDING("Remove current device bonding"),
        DEBUG_START_OTA("Debug OTA start"),
        DEBUG_FINISH_OTA("Debug OTA finish"),
        SHOW_FLAVOR("Show app flavor"),
        SET_PROBE_THRESHOLD("Set probe threshold"),
        TEST_SWITCHES("Test switch style"),
        IMPORT_READINGS_MLES("Import readings mles"),
        TEST_CRON_EXPRESSION("Test cron expressions"),
        ENABLE_DEV_SHEETS("Enable dev sheets"),
        DISABLE_DAYLOG_SYNC("Disable daylog sync"),
        DISABLE_PRODUCT_SCHEDULES("Disable product schedules"),
        INSTALL_UPGRADE("install_upgrade"),
        FLOW_TESTER("flow_tester"),
        SEND_EMAIL("send_email")
    }

    /**
     * Set only while the BLE state reports connected and null otherwise, which turns
     * removeDeviceBonding into a no-op.
     */
    var selectedDevice: RxBleDevice? = null
    val disposables = ArrayList<Disposable>()
    /**
     * Created in onResume and disposed in onPause, so state updates arrive only while the screen
     * is in front.
     */
    var bleSubscription: Disposable? = null
    var debugItemsList: ListView? = null
    var adapter: DebugItemsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.bridabex.subtemp.R.layout.activity_debug)
        debugItemsList = findViewById(com.bridabex.subtemp.R.id.debug_items_list)
        adapter = DebugItemsAdapter(debugItems)
        debugItemsList?.adapter = adapter
        debugItemsList?.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position comes straight from the ListView, so it stays in range as long as
                // the adapter shows this array unchanged.
                val item = debugItems[position]
                // Because the when is used as an expression, it must cover every DebugItem; each
                // branch yields Unit.
                val unit = when(item) {
                    DebugItem.REALM_EXPLORER -> startRealmExplorer()
                    DebugItem.DELETE_ALL_DAYLOGS -> deleteAllDayLogs()
                    DebugItem.REALM_MODELS_EXPORTER -> exportRealmModels()
                    DebugItem.DELETE_ALL_SCHEDULED_EVENTS -> deleteAllScheduledEvents()
                    DebugItem.TEST_REST_CLIENT -> openRestTestActivity()
                    DebugItem.REMOVE_DEVICE_BONDING -> removeDeviceBonding()
                    DebugItem.DEBUG_START_OTA -> debugStartOta()
                    DebugItem.DEBUG_FINISH_OTA -> debugFinishOta()
                    DebugItem.SHOW_FLAVOR -> showAppFlavor()
                    DebugItem.SET_PROBE_THRESHOLD -> openProbeThresholdSettingActivity()
                    DebugItem.TEST_SWITCHES -> openSwitchTestActivity()
                    DebugItem.IMPORT_READINGS_MLES -> importReadingsToMle()
                    DebugItem.TEST_CRON_EXPRESSION -> openCronExpressionsDebugActivity()
                    DebugItem.ENABLE_DEV_SHEETS -> openEnableDisableDevSheetsActivity()
                    DebugItem.DISABLE_DAYLOG_SYNC -> openEnableDisableDaylogSyncActivity()
                    DebugItem.DISABLE_PRODUCT_SCHEDULES -> openEnableDisableSchedulesActivity()
                    DebugItem.INSTALL_UPGRADE -> openUpgradeViewActivity()
                    DebugItem.FLOW_TESTER -> openFlowTesterActivity()
                    DebugItem.SEND_EMAIL -> openSendEmailActivity()
                }.exhaustive
            }
        }
    }

    private fun subscribeToBle(): Disposable {
        // Each emission overwrites selectedDevice: a state whose connectionState is connected
        // keeps its selectedDevice, and any other state clears it to null.
        return BleManager.bleStateObservable.subscribe { bleState -> selectedDevice = if (bleState.connectionState == BleState.ConnectionState.connected) bleState.selectedDevice else null }
    }

    private fun unsubscribeBle() {
        bleSubscription?.dispose()
    }

    override fun onPause() {
        unsubscribeBle()
        // Reading is switched off after the state subscription is dropped, mirroring onResume,
        // which subscribes first and then switches it on.
        BleManager.pushNewEvent(BleEvent.EnableOrDisableRead(false))
        disposables.forEach { it.dispose() }
        super.onPause()
    }

    override fun onResume() {
        bleSubscription = subscribeToBle()
        BleManager.pushNewEvent(BleEvent.EnableOrDisableRead(true))
        super.onResume()
    }

    private fun startRealmExplorer() {
        val intent = Intent(this, RealmClassesExplorerActivity::class.java)
        startActivity(intent)
    }

    /**
     * Only asks for confirmation. The delete itself starts in ConfirmDeleteDayLogsListener when
     * Yes is pressed, and No just dismisses.
     */
    private fun deleteAllDayLogs() {
        AlertDialog.Builder(this)
            .setTitle("Alert")
            .setMessage("Are you sure you want to delete all DayLogs?")
            .setPositiveButton("Yes", ConfirmDeleteDayLogsListener(this))
            .setNegativeButton("No", DismissDialogListener.instance)
            .show()
    }

    private fun exportRealmModels() {

        // The progress dialog is shown on the main thread before the worker starts, and it is
        // hidden in the runOnUiThread block below.
        ProgressDialogManager.getInstance().show(
            supportFragmentManager,
            "Exporting Realm models to .txt files",
            "Exporting Realm models to .txt files"
        )

        // The thread starts at once, and its lambda holds this activity until it finishes, even if
        // the screen is left.
        thread {
            // Track this thread's Realm instance while it is open
            val realm = Realm.getDefaultInstance()
            RealmDebugHelper.realmThreadMap.put(Thread.currentThread().id, realm)
            // Runs on the worker thread; the returned file name is used only in the success
            // message.
            val fileName = RealmDebugHelper.exportRealmModelsAsText(this)
            // Unregistered before close, so the map does not keep a closed instance for this
            // thread id.
            RealmDebugHelper.realmThreadMap.remove(Thread.currentThread().id)
            realm.close()

            // Dialogs must be touched on the main thread, so the result is posted back to it.
            runOnUiThread {
                ProgressDialogManager.getInstance().hide()
                AlertDialog.Builder(this)
                    .setTitle("Success")
                    .setMessage("Exported all realm models to $fileName")
                    .setPositiveButton("Dismiss", DismissExportCompleteListener.instance)
                    .create()
                    .show()
            }
        }
    }

    /**
     * Same worker pattern as exportRealmModels, but without asking for confirmation first.
     */
    private fun deleteAllScheduledEvents() {
        ProgressDialogManager.getInstance().show(
            supportFragmentManager,
            "Deleting all Scheduled Events from local DB",
            "Deleting all Scheduled Events from local DB"
        )

        thread {
            val realm = Realm.getDefaultInstance()
            RealmDebugHelper.realmThreadMap.put(Thread.currentThread().id, realm)
            // Events, ScheduledCalls and ScheduledCallParams are deleted in one write transaction,
            // so they disappear together.
            realm.executeTransaction(DeleteScheduledEventsTransaction.instance)
            RealmDebugHelper.realmThreadMap.remove(Thread.currentThread().id)
            realm.close()

            runOnUiThread {
                ProgressDialogManager.getInstance().hide()
                val successDialog = AlertDialog.Builder(this)
                    .setTitle("Success")
                    .setMessage("Deleted all scheduled events and calls")
                    .setPositiveButton("Dismiss", DismissScheduledEventsDeletedListener.instance)
                    .create()

                successDialog.show()
            }
        }
    }

    private fun openRestTestActivity() {
        val intent = Intent(this, TestRestActivity::class.java)
        startActivity(intent)
    }

    /**
     * Does nothing unless a device is currently connected; see subscribeToBle.
     */
    private fun removeDeviceBonding() {
        selectedDevice?.let { BleManager.unpairDevice(it.bluetoothDevice) }
    }

    private fun debugStartOta() {
        BleManager.pushNewEvent(BleEvent.StartedProgramming())
    }

    /**
     * Pushes FinishedProgramming with a fixed string argument, independent of any connected
     * device.
     */
    private fun debugFinishOta() {
        BleManager.pushNewEvent(BleEvent.FinishedProgramming("0.56"))
    }

    /**
     * Shows a fixed message with no buttons; the dialog is closed by cancelling it.
     */
    private fun showAppFlavor() {
        AlertDialog.Builder(this)
           .setTitle("App flavor")
           .setMessage("boha")
           .show()
    }

    private fun openProbeThresholdSettingActivity() {
        val intent = Intent(this, ProbeStabilizerThresholdActivity::class.java)
        startActivity(intent)
    }

    private fun openSwitchTestActivity() {
        startActivity(Intent(this, TestMySwitchActivity::class.java))
    }

    private fun importReadingsToMle() {
        // Takes the first stored MeasurementLog. Does nothing if none exists. The query runs on
        // the main thread.
        val measurementLog = RealmService.getmRealm().where(MeasurementLog::class.java).findFirst() ?: return
        // Subscribing starts the import; nothing here waits for it or shows its result.
        Import360ReadingsUseCase.import360ReadingsIntoTempLog(measurementLog.id).debug("import360Reading")
        .subscribe()
    }

    fun openCronExpressionsDebugActivity() {
        val intent = Intent(this, CronExpressionDebugActivity::class.java)
        startActivity(intent)
    }

    fun openEnableDisableDevSheetsActivity() {
        val intent = Intent(this, EnableDisableDevSheetsActivity::class.java)
        startActivity(intent)
    }

    fun openEnableDisableDaylogSyncActivity() {
        val intent = Intent(this, EnableDisableDaylogSyncActivity::class.java)
        startActivity(intent)
    }

    fun openEnableDisableSchedulesActivity() {
        val intent = Intent(this, EnableDisableSchedulesActivity::class.java)
        startActivity(intent)
    }

    private fun openUpgradeViewActivity() {
        val intent = Intent(this, UpgradeViewActivity::class.java)
        startActivity(intent)
    }

    private fun openFlowTesterActivity() {
        val intent = Intent(this, FlowTesterActivity::class.java)
        startActivity(intent)
    }

    private fun openSendEmailActivity() {
        val intent = Intent(this, SendEmailServerActivity::class.java)
        startActivity(intent)
    }
}
