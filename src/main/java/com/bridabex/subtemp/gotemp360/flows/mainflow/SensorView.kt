/*
 * Shows one sensor's readings as a card inflated from item_sensor into this FrameLayout. Each
 * constructor inflates the layout and sizes the view to full width and content height, then bind
 * copies a SensorViewModel into the child views. Every bind call sets all text, colours, icons and
 * visibility, so a reused view shows only the latest model's values.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getColor

class SensorView : FrameLayout {

    constructor(context: Context) : super(context) {
        val params: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // With attachToRoot true, inflate returns this view itself, so these params are set on the
        // SensorView, not on the inflated child.
        LayoutInflater.from(context).inflate(R.layout.item_sensor, this, true).layoutParams = params
    }

    /**
     * Used when the view is declared in XML; it inflates and sizes the same way as the code
     * constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val params: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.item_sensor, this, true).layoutParams = params
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context, attributeSet, defStyle
    ) {
        val params: LayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.item_sensor, this, true).layoutParams = params
    }

    /**
     * Looks up each child by id on every call, so item_sensor must contain all these ids with the
     * matching widget types.
     */
    fun bind(sensorViewModel: SensorViewModel) {
        this.findViewById<TextView>(R.id.device_EUI).text = sensorViewModel.sensorDeviceEUI
        this.findViewById<TextView>(R.id.equipment_name).text = sensorViewModel.equipmentName
        this.findViewById<TextView>(R.id.status).text = sensorViewModel.status
        this.findViewById<TextView>(R.id.temperature).text = sensorViewModel.foodZoneTemperature
        this.findViewById<TextView>(R.id.humidity).text = sensorViewModel.humidity
        this.findViewById<TextView>(R.id.battery).text = sensorViewModel.batteryLevel
        this.findViewById<TextView>(R.id.last_connected_date_and_time).text = sensorViewModel.lastConnected
        // Status and temperature text share one colour, taken from the temperature colour through
        // getColor().
        this.findViewById<TextView>(R.id.status).setTextColor(
            sensorViewModel.foodZoneTemperatureColor.getColor())
        this.findViewById<TextView>(R.id.temperature).setTextColor(
            sensorViewModel.foodZoneTemperatureColor.getColor())

        // These model fields are passed as drawable resource ids.
        this.findViewById<ImageView>(R.id.image_temperature).setImageResource(sensorViewModel.temperatureImage)
        this.findViewById<ImageView>(R.id.image_battery).setImageResource(sensorViewModel.batteryImage)
        this.findViewById<ImageView>(R.id.image_wifi).setImageResource(sensorViewModel.wifiImage)

        // INVISIBLE hides the view but keeps its space, so the card layout does not shift.
        this.findViewById<TextView>(R.id.equipment_name).visibility =
            if(sensorViewModel.equipmentNameVisible) VISIBLE else INVISIBLE
        this.findViewById<ImageButton>(R.id.arrow_right).visibility =
            if(sensorViewModel.arrowVisible) VISIBLE else INVISIBLE
        // The single readingVisible flag shows or hides the temperature, humidity and battery
        // groups together.
        this.findViewById<LinearLayout>(R.id.layout_temperature).visibility =
            if(sensorViewModel.readingVisible) VISIBLE else INVISIBLE
        this.findViewById<LinearLayout>(R.id.layout_humidity).visibility =
            if(sensorViewModel.readingVisible) VISIBLE else INVISIBLE
        this.findViewById<LinearLayout>(R.id.layout_battery).visibility =
            if(sensorViewModel.readingVisible) VISIBLE else INVISIBLE
        // GONE removes the view from layout, so a missing wifi group or timestamp leaves no gap.
        this.findViewById<LinearLayout>(R.id.layout_wifi).visibility =
            if(sensorViewModel.rssiAvailable) VISIBLE else GONE
        this.findViewById<TextView>(R.id.last_connected_date_and_time).visibility =
            if(sensorViewModel.lastConnectedVisible) VISIBLE else GONE
    }
}
