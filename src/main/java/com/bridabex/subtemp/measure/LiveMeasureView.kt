package com.bridabex.subtemp.measure

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R

/**
 * The panel shown while a probe measures an item: the item's image and name, the live value, the
 * ideal range, a status label, a check mark when the value is in range, and the buttons to cancel,
 * to confirm the probe is inserted, and to take corrective action now or later. The measuring
 * flow fills it in and places it on screen.
 */
class LiveMeasureView(activity: FragmentActivity) : RelativeLayout(activity) {
    init {
        LayoutInflater.from(activity).inflate(R.layout.live_measure_view, this, true)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isClickable = true
    }
}
