package com.bridabex.subtemp.ble

import android.bluetooth.BluetoothDevice
import android.content.Context

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.Version
import com.bridabex.subtemp.utilities.asOptional
import com.bridabex.subtemp.rxfeedback.collectData
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanSettings

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import org.notests.rxfeedback.Observables
import org.notests.rxfeedback.ObservableSchedulerContext
import org.notests.rxfeedback.Optional
import org.notests.rxfeedback.react
import org.notests.rxfeedback.system

/** How often the active temperature is read while reads are on. */
const val READ_PERIOD_MILLIS = 500L

private const val PREFS = "ble_manager"
private const val PREF_LAST_CONNECTED_DEVICE = "last_connected_device"
private const val PREF_AUTO_CONNECT_MAC = "auto_connect_mac_address"

/**
 * The one Bluetooth LE manager of the app: it scans for probes (by itself while no device is
 * connected), connects to the device the user picked (or to the one found first, or to the
 * auto-connect device), unlocks it, keeps its laser on while reads are wanted, and reads its values.
 * Screens push events and watch the state.
 */
object BleManager {

    private val events = PublishSubject.create<BleEvent>()

    private val context: Context
        get() = SubWayApplication.getAppContext()

    /** The application the client and the state system below were started for. */
    private var application: Context? = null
    private var client: RxBleClient? = null
    private var system: Disposable? = null
    private var stateOfApplication: Observable<BleState>? = null

    private val rxBleClient: RxBleClient
        get() {
            startForApplication()
            return client!!
        }

    private val prefs
        get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private var current = BleState()

    /** When the latest scans of the running application started, and when the last one ended (millis). */
    private val scanStarts = CopyOnWriteArrayList<Long>()
    @Volatile private var lastScanEnded = 0L

    private val state: Observable<BleState>
        get() {
            startForApplication()
            return stateOfApplication!!
        }

    /**
     * The manager works for the running application, which starts it (a use before that starts it
     * too): its Bluetooth client and its state system (from the saved auto-connect device), ending
     * those of an application before it, with the connection they held.
     */
    fun startForApplication() {
        val app = context
        if (app === application) return
        system?.dispose()
        scanStarts.clear()
        lastScanEnded = 0L
        application = app
        client = RxBleClient.create(app)
        stateOfApplication = Observables.system(
            initialState = BleState(autoConnectMacAddress = prefs.getString(PREF_AUTO_CONNECT_MAC, null)),
            reduce = ::reduce,
            scheduler = AndroidSchedulers.mainThread(),
            scheduledFeedback = listOf(
                { _: ObservableSchedulerContext<BleState> -> events },
                { _: ObservableSchedulerContext<BleState> ->
                    // Read each second: the client's observeStateChanges tells no change when the
                    // permissions come between its start and its first check of them.
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                        .map { rxBleClient.state }
                        .distinctUntilChanged()
                        .map { BleEvent.ClientStateChanged(it) as BleEvent }
                },
                react(query = { it: BleState -> it.scanTime() }, effects = ::scan),
                react(query = { it: BleState -> it.nextScan() }, effects = { _: Version<Boolean> ->
                    Observable.defer { Observable.timer(millisToNextScan(), TimeUnit.MILLISECONDS) }
                        .map { BleEvent.StartScan as BleEvent }
                }),
                react(query = { it: BleState -> it.connectWhenDeviceFoundTime() }, effects = { seconds: Long ->
                    Observable.timer(seconds, TimeUnit.SECONDS).map { BleEvent.ConnectToFirstDevice as BleEvent }
                }),
                react(query = { it: BleState -> it.connectToBle() }, effects = ::connect),
                react(query = { it: BleState -> it.readDeviceKey() }, effects = { it: ReadDeviceKey ->
                    it.connection.readCharacteristic(it.readDeviceKeyCharacteristic)
                        .map { bytes -> BleEvent.DeviceKeyRead(GoTempDeviceServices.decodeInt(bytes)) as BleEvent }
                        .toObservable()
                        .onErrorReturn { BleEvent.Disconnected }
                }),
                react(query = { it: BleState -> it.writePassword() }, effects = { it: WritePassword ->
                    it.connection.writeCharacteristic(it.writePasswordCharacteristic, GoTempDeviceServices.encodeInt(it.deviceKey))
                        .map { BleEvent.PasswordWritten as BleEvent }
                        .toObservable()
                        .onErrorReturn { BleEvent.Disconnected }
                }),
                react(query = { it: BleState -> it.laserTime() }, effects = ::switchLaser),
                react(query = { it: BleState -> it.readDeviceValues() }, effects = ::readValues),
                react(query = { it: BleState -> it.getBondingState() }, effects = ::bond),
                react(query = { it: BleState -> it.saveLastConnectedDeviceToPrefs() }, effects = { name: String ->
                    prefs.edit().putString(PREF_LAST_CONNECTED_DEVICE, name).apply()
                    Observable.just(BleEvent.LastConnectedDeviceSaved as BleEvent)
                })
            )
        ).doOnNext { current = it }.replay(1).autoConnect(0) { system = it }
    }

    val bleStateObservable: Observable<BleState>
        @JvmName("bleStateObservable") get() = state

    fun getBleStateObservable(): Observable<BleState> = state

    /** The latest reading of the kind T, None while there is none. */
    inline fun <reified T : Any> getReadingsObservable(): Observable<Optional<T>> =
        getBleStateObservable()
            .map { state -> state.readings.firstOrNull { it is T }.let { it as T? }.asOptional }
            .distinctUntilChanged()

    /** The latest temperature reading, when there is one. */
    val deviceValuesObservable: Observable<DeviceValues?>
        @JvmName("deviceValuesObservable") get() = getReadingsObservable<DeviceValues>()
            .collectData()
            .map<DeviceValues?> { it }

    fun getDeviceValuesObservable(): Observable<Optional<DeviceValues>> = getReadingsObservable()

    /** Whether a device that reads temperatures is connected and ready. */
    fun connectedObservable(): Observable<Boolean> =
        state.map { it.isConnected(DeviceValues::class) }

    fun pushNewEvent(event: BleEvent) {
        // The system runs from the first use on, so an event is never lost to a missing subscriber.
        state
        events.onNext(event)
    }

    fun getDeviceName(device: RxBleDevice): String = device.name ?: device.macAddress

    /** The name of the device connected last, kept across starts. */
    fun lastConnectedDeviceName(): String? = prefs.getString(PREF_LAST_CONNECTED_DEVICE, null)

    /** Forgets the pairing with the device (BluetoothDevice.removeBond is hidden, so by reflection). */
    fun unpairDevice(device: BluetoothDevice) {
        try {
            device.javaClass.getMethod("removeBond").invoke(device)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Keeps the auto-connect address across starts. */
    fun setAutoConnect(on: Boolean, device: RxBleDevice?) {
        prefs.edit().putString(PREF_AUTO_CONNECT_MAC, if (on) device?.macAddress else null).apply()
        pushNewEvent(BleEvent.AutoConnectSwitched(on))
    }

    private fun scan(time: Version<Long>): Observable<BleEvent> {
        scanStarts.add(System.currentTimeMillis())
        if (scanStarts.size > MAX_SCANS_PER_THIRTY_SECONDS) scanStarts.removeAt(0)
        return rxBleClient.scanBleDevices(ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
            .map { BleEvent.ScanResultReceived(it) as BleEvent }
            .onErrorResumeNext(Observable.empty())
            .takeUntil(Observable.timer(time.value, TimeUnit.SECONDS))
            .doOnTerminate { lastScanEnded = System.currentTimeMillis() }
            .concatWith(Observable.just(BleEvent.ScanFinished))
    }

    /**
     * A scan of the manager's own waits MIN_TIMEOUT_BETWEEN_SCANS after the last one ended, and
     * while MAX_SCANS_PER_THIRTY_SECONDS scans started in the last thirty seconds (Android refuses more).
     */
    private fun millisToNextScan(now: Long = System.currentTimeMillis()): Long {
        val spaced = lastScanEnded + TimeUnit.SECONDS.toMillis(MIN_TIMEOUT_BETWEEN_SCANS) - now
        val counted = if (scanStarts.size < MAX_SCANS_PER_THIRTY_SECONDS) 0L
            else scanStarts.first() + TimeUnit.SECONDS.toMillis(30) - now
        return maxOf(0L, spaced, counted)
    }

    private fun connect(device: RxBleDevice): Observable<BleEvent> =
        device.establishConnection(false)
            .flatMap { connection ->
                connection.discoverServices()
                    .map { services -> BleEvent.Connected(MeasurementDevice.from(connection, services)) as BleEvent }
                    .toObservable()
            }
            .startWith(BleEvent.Connecting)
            .onErrorReturn { BleEvent.Disconnected }

    private fun switchLaser(laser: LaserTimeResult): Observable<BleEvent> {
        val device = laser.measurementDevice as? MeasurementDevice.GoTempDevice ?: return Observable.empty()
        val characteristic = device.goTempDeviceServices.laserCharacteristic ?: return Observable.empty()
        // The laser turns itself off after a while, so it is switched on again every cycle.
        return Observable.interval(0, laser.laserTime, TimeUnit.SECONDS)
            .flatMapSingle { device.connection.writeCharacteristic(characteristic, byteArrayOf(laser.valueToWrite.toByte())) }
            .take(if (laser.valueToWrite == 1) Long.MAX_VALUE else 1)
            .ignoreElements()
            .toObservable<BleEvent>()
            .onErrorResumeNext(Observable.empty())
    }

    private fun readValues(device: MeasurementDevice): Observable<BleEvent> {
        val characteristic = (device as? MeasurementDevice.GoTempDevice)?.goTempDeviceServices?.temperatureCharacteristic
            ?: return Observable.empty()
        return Observable.interval(0, READ_PERIOD_MILLIS, TimeUnit.MILLISECONDS)
            .concatMap { device.connection.readCharacteristic(characteristic).toObservable().onErrorResumeNext(Observable.empty()) }
            .map { bytes ->
                val (celsius, plugged) = GoTempDeviceServices.decodeTemperature(bytes)
                BleEvent.ReadingReceived(DeviceValues(Temperature(celsius), plugged, Date())) as BleEvent
            }
            .onErrorResumeNext(Observable.empty())
    }

    private fun bond(bonded: Boolean): Observable<BleEvent> {
        if (bonded) return Observable.just(BleEvent.Bonded(true))
        val device = current.selectedDevice?.bluetoothDevice ?: return Observable.empty()
        device.createBond()
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .map { device.bondState == BluetoothDevice.BOND_BONDED }
            .distinctUntilChanged()
            .map { BleEvent.Bonded(it) as BleEvent }
    }

    private fun disconnected(state: BleState) = state.copy(
        selectedDevice = null,
        connectionState = BleState.ConnectionState.disconnected,
        measurementDevice = null,
        deviceKey = null,
        passwordWritten = false,
        isBonded = false,
        isProgramming = false,
        readings = emptyList()
    )

    private fun reduce(state: BleState, event: BleEvent): BleState = when (event) {
        is BleEvent.EnableOrDisableRead -> state.copy(
            enabledReadings = if (event.enable) state.enabledReadings + event.readingType else state.enabledReadings - event.readingType
        )
        is BleEvent.StartedProgramming -> state.copy(isProgramming = true)
        is BleEvent.FinishedProgramming -> state.copy(isProgramming = false, firmwareVersion = event.version)
        is BleEvent.ClientStateChanged -> state.copy(clientState = BleState.clientState(event.state))
        BleEvent.StartScan -> state.copy(
            isScanning = Version(true, state.isScanning.version + 1),
            // The connected device stays listed; the others are found again.
            scanResults = state.scanResults.filterKeys { it == state.selectedDevice?.macAddress }
        )
        BleEvent.ScanFinished -> state.copy(isScanning = Version(false, state.isScanning.version + 1))
        is BleEvent.ScanResultReceived -> {
            val device = event.scanResult.bleDevice
            val autoConnect = state.selectedDevice == null && device.macAddress == state.autoConnectMacAddress
            state.copy(
                scanResults = state.scanResults + (device.macAddress to event.scanResult),
                selectedDevice = if (autoConnect) device else state.selectedDevice
            )
        }
        is BleEvent.ConnectClicked ->
            if (event.connect) disconnected(state).copy(selectedDevice = event.device) else disconnected(state)
        is BleEvent.AutoConnectSwitched ->
            state.copy(autoConnectMacAddress = if (event.on) state.selectedDevice?.macAddress else null)
        BleEvent.ConnectToFirstDevice ->
            if (state.selectedDevice == null && state.scanResults.size == 1)
                state.copy(selectedDevice = state.scanResults.values.first().bleDevice)
            else state
        BleEvent.Connecting -> state.copy(connectionState = BleState.ConnectionState.connecting)
        is BleEvent.Connected -> state.copy(
            connectionState = BleState.ConnectionState.connected,
            measurementDevice = event.measurementDevice,
            lastConnectedDevice = state.selectedDevice
        )
        BleEvent.Disconnected -> disconnected(state)
        is BleEvent.DeviceKeyRead -> state.copy(deviceKey = event.deviceKey)
        BleEvent.PasswordWritten -> state.copy(passwordWritten = true)
        is BleEvent.Bonded -> state.copy(isBonded = event.bonded)
        is BleEvent.ReadingReceived -> state.copy(
            readings = listOf(event.reading) + state.readings.filter { it.javaClass != event.reading.javaClass }
        )
        BleEvent.LastConnectedDeviceSaved -> state
    }
}
