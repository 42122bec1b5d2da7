/*
 * A FrameLayout that inflates one equipment row when constructed and, on each bind, shows the
 * equipment's image and name plus one inflated sensor view per sensor row in the model. Every
 * constructor chains to the three-argument one, which calls initLayout, so sensorsLayout is set
 * before bind can run. bind is the only entry point after construction.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.ImageType
import com.bridabex.subtemp.utilities.loadImage
import com.bridabex.subtemp.utilities.setGone
import com.bridabex.subtemp.widget.CircularImageView

class EquipmentSensorsStatusView : FrameLayout {
    constructor (context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Reassigned for each inflated sensor view in bind, so these fields end up pointing at the
     * last sensor view added.
     */
    private lateinit var sensorNumber: TextView
    private lateinit var foodZoneTempTextView: TextView
    private lateinit var sensorsLayout: LinearLayout

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initLayout()
    }

    private fun initLayout() {
        val childView = View.inflate(context, R.layout.row_item_equipment_sensor_status, null)
        sensorsLayout = childView.findViewById(R.id.sensorsList) as LinearLayout
        addView(childView)
    }

    fun bind(viewModel: EquipmentRowViewModel) {
        // Clearing first means repeated bind calls replace the sensor views instead of adding to
        // them.
        sensorsLayout.removeAllViews()
        val equipmentImageView = findViewById(R.id.equipmentImageView) as CircularImageView
        equipmentImageView.loadImage(ImageType.Product(viewModel.equipmentImageName))
        (findViewById(R.id.equipmentNameText) as TextView).text = viewModel.equipmentName
        // With no sensor rows, one placeholder view shows the not-configured text and the loop
        // below runs zero times.
        if (viewModel.sensorRows.isEmpty()) {
            // attachToRoot is false so the view takes sensorsLayout's layout params but is
            // attached only by the explicit addView.
            val sensorLayout = LayoutInflater.from(context).inflate(R.layout.sensor_layout, sensorsLayout, false)
            foodZoneTempTextView = sensorLayout.findViewById(R.id.foodZoneTempTextView) as TextView
            foodZoneTempTextView.text = getString(R.string.not_configured)
            sensorsLayout.addView(sensorLayout)
        }

        for (sensor in viewModel.sensorRows) {
            val sensorLayout = LayoutInflater.from(context).inflate(R.layout.sensor_layout, sensorsLayout, false)
            sensorNumber = sensorLayout.findViewById(R.id.sensorNumber) as TextView
            foodZoneTempTextView = sensorLayout.findViewById(R.id.foodZoneTempTextView) as TextView
            sensorNumber.setGone(false)
            sensorNumber.text = sensor.sensorIndexTitle
            foodZoneTempTextView.text = sensor.foodTempStatus
            // One colour resource sets the temperature text colour, the index badge tint and the
            // badge text colour, so all three always match.
            foodZoneTempTextView.setTextColor(getColor(sensor.foodZoneTemperatureColor))
            sensorNumber.backgroundTintList = AppCompatResources.getColorStateList(context,sensor.foodZoneTemperatureColor)
            sensorNumber.setTextColor(getColor(sensor.foodZoneTemperatureColor))
            sensorsLayout.addView(sensorLayout)
        }
    }
}
