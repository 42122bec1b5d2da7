package com.bridabex.subtemp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A settings row: a title on the left and, on the right, a text or an on/off switch. The switch
 * appears once setSwitch is called; the row event callback hears when the user turns it.
 */
class SIRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Told when the row's switch changes.
     */
    interface SIRowEvent {
        fun onCheckedChanged(isChecked: Boolean)
    }

    private val titleView = TextView(context)
    private val textView = TextView(context)
    private val switch = MySwitch(context)
    private var rowEventCallback: SIRowEvent? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        switch.visibility = View.GONE
        switch.setOnStateChangedListener { newState -> rowEventCallback?.onCheckedChanged(newState == MySwitch.STATE_ON) }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    /**
     * Shows the switch in the given state; the row event callback is not told.
     */
    fun setSwitch(checked: Boolean) {
        val callback = rowEventCallback
        rowEventCallback = null
        switch.isChecked = checked
        rowEventCallback = callback
        switch.visibility = View.VISIBLE
    }

    val isSwitchChecked: Boolean
        get() = switch.isChecked

    /**
     * Keeps the switch as it is: the user can no longer turn it.
     */
    fun fixate() {
        switch.fixate(true)
    }

    fun setRowEventCallback(callback: SIRowEvent?) {
        rowEventCallback = callback
    }
}
