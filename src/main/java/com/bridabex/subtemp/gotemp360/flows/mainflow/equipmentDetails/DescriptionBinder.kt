/*
 * Pushes each incoming string into the equipment_description text view, looking it up under the
 * root view on every call.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails

import android.view.View
import android.widget.TextView

import com.bridabex.subtemp.R

import io.reactivex.functions.Consumer

internal class DescriptionBinder(private val view: View) : Consumer<String> {
    override fun accept(it: String) {
        view.findViewById<TextView>(R.id.equipment_description).text = it
    }
}
