/*
 * Ties the scan screen's views to BleManager: button clicks and list-row callbacks become
 * BleManager events or calls, and each emitted BleState is drawn into the views by render.
 * onResume subscribes to the state stream, turns reads on and starts a scan; onPause turns reads
 * off and drops the subscription. lastState keeps the newest rendered state so click handlers and
 * dialogs act on it, and deviceNameMap holds in memory the names the user typed, keyed by MAC
 * address.
 */
package com.bridabex.subtemp.ble

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.TemperatureFormatter
import com.polidea.rxandroidble2.RxBleDevice

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Finds the probes around, connects to the one the user picks (or to the only one found) and pairs
 * with it; shows the connected device and its live temperature, and whether it connects by itself
 * next time.
 */
class BleScanActivity : AppCompatActivity(), ScanResultAdapterListener {

    /**
     * The adapter's listener is set to this activity in onCreate, so row clicks come back through
     * the ScanResultAdapterListener methods below.
     */
    private val adapter = ScanResultAdapter()
    private val disposables = CompositeDisposable()
    /**
     * Filled by onDeviceNameClicked and read by render and the info dialog, which prefer these
     * names over the advertised ones.
     */
    private val deviceNameMap = HashMap<String, String>()
    /**
     * Null until the first state arrives.
     */
    private var lastState: BleState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ble_scan)
        adapter.listener = this
        findViewById<ListView>(R.id.list_devices).adapter = adapter
        findViewById<Button>(R.id.btn_ble_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_scan).setOnClickListener {
            // Comparing with true lets a click start a scan when no state has arrived yet. It also
            // keeps a second StartScan from being pushed while a scan runs.
            if (lastState?.isScanning?.value != true) BleManager.pushNewEvent(BleEvent.StartScan)
        }
        findViewById<Button>(R.id.btn_disconnect).setOnClickListener {
            // Disconnect targets the selected device. With no state or no selected device, the
            // click does nothing.
            lastState?.selectedDevice?.let { BleManager.pushNewEvent(BleEvent.ConnectClicked(false, it)) }
        }
        // Sends the switch's new checked value. The device is null if no state has been rendered
        // yet.
        findViewById<Switch>(R.id.switch_auto_connect).setOnClickListener { view ->
            BleManager.setAutoConnect((view as Switch).isChecked, lastState?.selectedDevice)
        }
    }

    override fun onResume() {
        super.onResume()
        // The state is observed on the main thread because render touches views. The subscription
        // joins disposables so onPause can drop it.
        disposables.add(
            BleManager.getBleStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::render)
        )
        // Reads show the connected probe's temperature while this screen is on.
        BleManager.pushNewEvent(BleEvent.EnableOrDisableRead(true))
        // A scan starts each time the screen returns to the foreground.
        BleManager.pushNewEvent(BleEvent.StartScan)
    }

    override fun onPause() {
        super.onPause()
        BleManager.pushNewEvent(BleEvent.EnableOrDisableRead(false))
        // clear, unlike dispose, leaves the CompositeDisposable able to take the new subscription
        // added on the next onResume.
        disposables.clear()
    }

    private fun render(state: BleState) {
        lastState = state
        findViewById<View>(R.id.txt_no_bluetooth).visibility = if (state.hideNoBluetoothAlert()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.layout_scan_container).visibility = if (state.hideScanContainer()) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btn_scan).text = state.scanBtnText()
        findViewById<ProgressBar>(R.id.progress_scanning).visibility = state.progressScanningVisibility()
        findViewById<TextView>(R.id.txt_selected_device).text = state.selectedDeviceNameMapped(deviceNameMap)
        findViewById<View>(R.id.btn_disconnect).visibility = if (state.showDisconnectButton()) View.VISIBLE else View.GONE
        findViewById<Switch>(R.id.switch_auto_connect).apply {
            visibility = if (state.selectedDevice != null) View.VISIBLE else View.GONE
            // A click listener, not a checked-change listener, drives the switch, so setting
            // isChecked here sends no auto-connect change back to BleManager.
            isChecked = state.isAutoConnectSwitchOn()
        }
        // Shows the first DeviceValues among the readings. With none, the temperature text is
        // blank.
        val reading = state.readings.firstOrNull { it is DeviceValues } as DeviceValues?
        findViewById<TextView>(R.id.txt_connected_temperature).text =
            reading?.let { TemperatureFormatter(1).format(it.activeTemperature) } ?: ""
        val views = state.scanResultViews(deviceNameMap)
        ScanResultView.startWithSelectedDevice(views)
        adapter.setScanResultViews(views)
    }

    override fun onConnectClicked(connect: Boolean, device: RxBleDevice) {
        BleManager.pushNewEvent(BleEvent.ConnectClicked(connect, device))
    }

    override fun onDeviceInfoClicked() {
        // The dialog needs a rendered state; before one arrives the click does nothing.
        val state = lastState ?: return
        // The message lines are the MAC address, the paired text and the firmware version.
        // listOfNotNull drops a missing MAC or firmware, so with neither only the paired line
        // shows.
        android.app.AlertDialog.Builder(this)
            .setTitle(state.selectedDeviceNameMapped(deviceNameMap))
            .setMessage(listOfNotNull(
                state.selectedDevice?.macAddress,
                getString(if (state.isBonded) R.string.paired else R.string.not_paired),
                state.firmwareVersion
            ).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun onDeviceNameClicked(device: RxBleDevice) {
        val field = android.widget.EditText(this).apply { setText(BleManager.getDeviceName(device)) }
        android.app.AlertDialog.Builder(this)
            .setTitle(R.string.device_name)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                deviceNameMap[device.macAddress] = field.text.toString()
                // Re-renders the last state so the new name appears at once, without waiting for
                // the next emission.
                lastState?.let(::render)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
