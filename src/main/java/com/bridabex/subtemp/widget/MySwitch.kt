package com.bridabex.subtemp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch that tells a listener its new state (STATE_ON or STATE_OFF) whenever it
 * changes, and that can be fixed in its state so that taps don't change it.
 */
class MySwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = androidx.appcompat.R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyle) {

    fun interface OnStateChangedListener {
        fun onStateChanged(newState: Int)
    }

    companion object {
        const val STATE_OFF = 0
        const val STATE_ON = 1
    }

    private var fixed = false

    fun setOnStateChangedListener(listener: OnStateChangedListener?) {
        if (listener == null) {
            setOnCheckedChangeListener(null)
        } else {
            setOnCheckedChangeListener { _, isChecked -> listener.onStateChanged(if (isChecked) STATE_ON else STATE_OFF) }
        }
    }

    /**
     * While fixed, the user can't change the switch; code still can. Unlike a disabled switch, a
     * fixed one keeps its normal look.
     */
    fun fixate(fixed: Boolean) {
        this.fixed = fixed
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = if (fixed) true else super.onTouchEvent(event)

    override fun performClick(): Boolean = if (fixed) true else super.performClick()
}
