/*
 * Inflates the equipment status row layout once, keeps references to its child views, and fills
 * them from an EquipmentStatusRowViewModel in bind. All decisions about text, colors and drawables
 * come from the view model, and bind only copies its values into the views. initLayout runs from
 * init, so the child references are set before any bind call. The same view can be bound again
 * with another model.
 */
package com.bridabex.subtemp.gotemp360.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.utilities.ImageUtils
import com.bridabex.subtemp.utilities.setGone
import com.bridabex.subtemp.widget.CircularImageView

class EquipmentStatusView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var equipmentNameText: TextView? = null
    private var equipmentStatusText: TextView? = null
    private var doorImageView: ImageView? = null
    private var equipmentImageView: CircularImageView? = null
    private var equipmentActionTextView: TextView? = null
    private var linkTextView: TextView? = null
    private var equipmentHealthImageView: ImageView? = null
    private var lastConnectedDateTextView: TextView? = null
    private var foodZoneTempTextView: TextView? = null
    private var rightArrow: View? = null

    /**
     * Assigning this only passes the negated value to setGone on the arrow view.
     */
    private var rightArrowVisible = true
        set(value) {
            rightArrow?.setGone(!value)
        }

    init {
        initLayout()
    }

    private fun initLayout() {
        // Inflated without a parent, then added as the single child of this FrameLayout at the end
        // of initLayout.
        val view = View.inflate(context, R.layout.row_item_equipment_status, null)
        // EQUIPMENT INFO
        equipmentImageView = view.findViewById(R.id.equipmentImageView)
        equipmentNameText = view.findViewById(R.id.equipmentNameText)
        equipmentStatusText = view.findViewById(R.id.equipmentStatusText)
        doorImageView = view.findViewById(R.id.doorImageView)

        // RIGHT
        equipmentActionTextView = view.findViewById(R.id.equipmentActionTextView)
        equipmentHealthImageView = view.findViewById(R.id.equipmentHealthImageView)
        linkTextView = view.findViewById(R.id.linkTextView)
        lastConnectedDateTextView = view.findViewById(R.id.lastConnectedDateTextView)
        foodZoneTempTextView = view.findViewById(R.id.foodZoneTempTextView)
        rightArrow = view.findViewById(R.id.arrow)

        addView(view)
    }

    fun bind(viewModel: EquipmentStatusRowViewModel) {
        // Drawables below are resolved through the application context, not the view's own
        // context.
        val context = SubWayApplication.getAppContext()
        // The placeholder name passed here matches the drawable the view model uses when there is
        // no status.
        ImageUtils.loadImageOrPlaceholderInventory(
                equipmentImageView,
                context,
                viewModel.equipmentImageName,
                "placeholder160x160")
        equipmentImageView?.setBorderColor(viewModel.equipmentImageBorderColor)
        equipmentImageView?.setBorderWidth(viewModel.equipmentImageBorderWidth)
        equipmentNameText?.text = viewModel.equipmentName
        equipmentStatusText?.text = viewModel.statusMessage
        // The door image is set and made visible only when the door is enabled. The disabled case
        // is handled at the end of bind.
        if (viewModel.doorEnabled) {
            doorImageView?.visibility = View.VISIBLE
            doorImageView?.setImageDrawable(context.getDrawable(viewModel.doorImageName))
        }
        equipmentActionTextView?.text = viewModel.actionTitle
        equipmentActionTextView?.setTextColor(viewModel.actionColor)
        equipmentHealthImageView?.setImageDrawable(context.getDrawable(
                viewModel.equipmentHealthImageName))
        foodZoneTempTextView?.text = viewModel.foodZoneTemperature
        foodZoneTempTextView?.setTextColor(viewModel.foodZoneTemperatureColor)
        lastConnectedDateTextView?.text = viewModel.lastConnectionDate
        rightArrowVisible = viewModel.rightArrowVisible
        linkTextView?.setGone(!viewModel.showLinkButton)
        // These four views get setGone(true) as a group when the row has no status.
        listOf(
                doorImageView,
                equipmentHealthImageView,
                lastConnectedDateTextView,
                foodZoneTempTextView)
                .forEach { it?.setGone(!viewModel.showEquipmentStatus) }
        // Runs last so that a disabled door ends up hidden, whatever the group pass above set for
        // it.
        if (!viewModel.doorEnabled) {
            doorImageView?.setGone(true)
        }
    }
}
