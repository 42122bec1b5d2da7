/*
 * Feeds an Android list view from a list of ScanResultView rows, inserting a header row after the
 * first device when that device is connected or connecting. setScanResultViews stores the list,
 * rebuilds the private adapterViews sequence of device and header items, then notifies observers.
 * getCount, getItemViewType and getView all read that sequence, so the count is the number of rows
 * or one more. Device rows bind through a ScanResultViewHolder cached in the view's tag and
 * forward button and name taps to the optional listener.
 */
package com.bridabex.subtemp.ble

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bridabex.subtemp.R

class ScanResultAdapter : BaseAdapter() {

    private var adapterViews: MutableList<AdapterView> = mutableListOf()
    var scanResultViews: ArrayList<ScanResultView> = arrayListOf()
            private set
    var listener: ScanResultAdapterListener? = null

    /**
     * Items are not exposed by position; rows are reached only through getView.
     */
    override fun getItem(i: Int): Any? = null

    override fun getItemId(i: Int): Long = -1

    override fun getCount(): Int {
        return adapterViews.size
    }

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int {
        return when {
            // With an empty sequence the device type is reported, though getCount is zero then.
            adapterViews.size > 0 -> adapterViews[position].viewType
            else -> VIEW_TYPE_DEVICE
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val viewType = getItemViewType(position)
        return if (viewType == VIEW_TYPE_DEVICE) {
            // The cast holds because only DeviceViewItem reports VIEW_TYPE_DEVICE.
            val viewItem = adapterViews[position] as DeviceViewItem
            val scanResultView = viewItem.scanResultView
            val viewHolder: ScanResultViewHolder
            if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                val v = inflater.inflate(
                        R.layout.listitem_device,
                        parent,
                        false
                )
                viewHolder = ScanResultViewHolder(v)
                // The holder is kept in the tag so that a recycled convertView reuses it below;
                // because two view types are declared, a device row is only handed back device
                // views.
                viewHolder.itemView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ScanResultViewHolder
            }

            // viewItem.position is the index in scanResultViews, not the adapter position; after a
            // header the two differ by one.
            viewHolder.setValues(viewItem.position, scanResultView, listener)

            viewHolder.itemView
        } else {
            if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                val v = inflater.inflate(
                        R.layout.list_item_available_devices_header,
                        parent,
                        false
                )
                val header = adapterViews[position]
                // The header item is kept in the tag, and nothing is bound into the header layout.
                v.tag = header
                v
            } else {
                convertView.tag as AdapterView
                convertView
            }
        }
    }

    /**
     * Order matters here: adapterViews must be rebuilt before notifyDataSetChanged, or the list
     * would query the old sequence.
     */
    fun setScanResultViews(value: ArrayList<ScanResultView>) {
        scanResultViews = value
        resolveViews(value)
        notifyDataSetChanged()
    }

    private fun resolveViews(scanResultViews: ArrayList<ScanResultView>) {
        adapterViews = mutableListOf()
        // When the first device is connected or connecting, a header goes between it and the rest
        var headerExists =
                false
        // For [A connected, B, C] the sequence becomes A, header, B, C with positions 0, 1, 2. If
        // A is idle it is A, B, C. A single connected device gets no header, because index 1 never
        // comes.
        scanResultViews.forEachIndexed { index, it ->
            if (index == 0 && it.isConnectedOrConnecting) {
                headerExists = true
            }
            if (headerExists) {
                // headerExists can only turn true at index 0, so at most one header is added, just
                // before the second device.
                if (index == 1) {
                    adapterViews.add(HeaderViewItem())
                }
                adapterViews.add(DeviceViewItem(it, index))
            } else {
                adapterViews.add(DeviceViewItem(it, index))
            }
        }
    }

    private interface AdapterView {
        val viewType: Int
    }

    private class DeviceViewItem constructor(
            val scanResultView: ScanResultView,
            val position: Int
    ) : AdapterView {
        override val viewType: Int
            get() = VIEW_TYPE_DEVICE
    }

    private class HeaderViewItem : AdapterView {
        override val viewType: Int
            get() = VIEW_TYPE_HEADER
    }

    /**
     * Looks up the row's views once per inflated layout; setValues then rebinds them for whichever
     * ScanResultView the recycled row shows.
     */
    private class ScanResultViewHolder internal constructor(val itemView: View) {
        private val deviceNameField: EditText
        private val connectButton: TextView
        private val infoButton: TextView
        private val deviceAddressField: TextView
        private val deviceRssiField: TextView
        private val connectedCheckImage: ImageView
        private val bottomSeparator: View

        init {
            deviceNameField = itemView.findViewById(R.id.device_name)
            connectButton = itemView.findViewById(R.id.btn_connect)
            infoButton = itemView.findViewById(R.id.btn_info)
            deviceAddressField = itemView.findViewById(R.id.device_address)
            deviceRssiField = itemView.findViewById(R.id.device_rssi)
            connectedCheckImage = itemView.findViewById(R.id.img_connected_check)
            bottomSeparator = itemView.findViewById(R.id.view_bottom_separator)
        }

        @SuppressLint("ClickableViewAccessibility")
        fun setValues(
                position: Int,
                scanResultView: ScanResultView,
                listener: ScanResultAdapterListener?
        ) {
            deviceNameField.setText(scanResultView.name)
            infoButton.visibility = scanResultView.infoBtnVisibiltiy
            infoButton.tag = position
            connectButton.visibility = scanResultView.connectBtnVisibility
            connectButton.text = scanResultView.connectBtnText
            connectedCheckImage.visibility = scanResultView.connectedImageVisibility
            bottomSeparator.visibility = scanResultView.bottomSeparatorVisibility
            deviceAddressField.text = scanResultView.macAddress
            deviceRssiField.text = scanResultView.rssi.toString()

            // Listeners are replaced on each bind so that their closures capture the row's current
            // ScanResultView rather than the one it first showed.
            connectButton.setOnClickListener { v: View? -> handleConnectClick(listener, scanResultView, v) }
            deviceNameField.setOnTouchListener { v: View?, event: MotionEvent ->
                handleDeviceNameTouch(
                        listener,
                        scanResultView,
                        v,
                        event
                )
            }
            infoButton.setOnClickListener { v -> handleInfoClick(listener, v) }
        }

        private fun handleInfoClick(listener: ScanResultAdapterListener?, v: View?) {
            println("info clicked!")
            listener?.onDeviceInfoClicked()
        }

        private fun handleConnectClick(
                listener: ScanResultAdapterListener?,
                scanResultView: ScanResultView,
                v: View?
        ) {
            println("Connect clicked!")
            // Passing !isConnected asks the listener to connect a device that is not connected and
            // to disconnect one that is.
            listener?.onConnectClicked(
                    !scanResultView.isConnected,
                    scanResultView.rxBleDevice
            )
        }

        private fun handleDeviceNameTouch(
                listener: ScanResultAdapterListener?,
                scanResultView: ScanResultView,
                v: View?,
                event: MotionEvent
        ): Boolean {
            // Only ACTION_DOWN notifies, and every event returns false so the EditText still
            // handles the touch itself.
            if (event.action != MotionEvent.ACTION_DOWN) {
                return false
            }
            listener?.onDeviceNameClicked(scanResultView.rxBleDevice)
            return false
        }


    }

    companion object {
        /**
         * Both values must stay within 0 until getViewTypeCount, which returns 2.
         */
        private const val VIEW_TYPE_DEVICE = 0
        private const val VIEW_TYPE_HEADER = 1
    }
}
