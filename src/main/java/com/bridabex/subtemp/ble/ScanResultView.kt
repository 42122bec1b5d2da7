/*
 * Wraps a scanned BLE device with its name, address, signal strength and connection state, and
 * derives at construction the row label and Android view visibilities for that state; the
 * companion reorders a list of these so connected or connecting entries are moved to index 0.
 */
package com.bridabex.subtemp.ble

import android.view.View
import com.polidea.rxandroidble2.RxBleDevice
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication

class ScanResultView(val rxBleDevice: RxBleDevice, val name :String, val macAddress:String, val connectionState: BleState.ConnectionState, val rssi: Int) {

    val connectBtnText: String
    val isConnected: Boolean
    val isConnectedOrConnecting:Boolean
    val connectBtnVisibility: Int
    val connectedImageVisibility : Int
    val bottomSeparatorVisibility: Int
    val infoBtnVisibiltiy :Int

    /**
     * Every derived field is fixed here from connectionState, so a state change needs a new
     * instance.
     */
    init {
        isConnected = (connectionState == BleState.ConnectionState.connected)
        isConnectedOrConnecting = (isConnected or (connectionState == BleState.ConnectionState.connecting))
        connectBtnText = when(connectionState){
            BleState.ConnectionState.disconnected -> SubWayApplication.getAppContext().getString(R.string.Connect)
            BleState.ConnectionState.connecting -> SubWayApplication.getAppContext().getString(R.string.connecting_)
            // Connected rows hide the connect button, so no label is needed.
            BleState.ConnectionState.connected -> ""
        }
        connectBtnVisibility = if(isConnected)  View.GONE else View.VISIBLE
        infoBtnVisibiltiy = if(isConnected)  View.VISIBLE else View.GONE
        // INVISIBLE keeps the image's space in the layout, unlike GONE.
        connectedImageVisibility = if(isConnected)  View.VISIBLE else View.INVISIBLE
        bottomSeparatorVisibility = if(isConnected)  View.GONE else View.VISIBLE
    }

    companion object {

        // Swaps every device that is not disconnected to the head of the list.
        fun startWithSelectedDevice(scanResultViews: MutableList<ScanResultView>) {
             var index = 0
            if(scanResultViews.size>0){
                    do {
                    // The index is post-incremented, so index-1 is the element just tested; for
                    // [disconnected, connecting] the second step swaps them.
                    if(scanResultViews [index++].connectionState != BleState.ConnectionState.disconnected){
                        var temp = scanResultViews[0]
                        scanResultViews[0]=scanResultViews[index-1]
                        scanResultViews[index-1]=temp
                    }
                } while (index<scanResultViews.size)
            }
        }
    }
}
