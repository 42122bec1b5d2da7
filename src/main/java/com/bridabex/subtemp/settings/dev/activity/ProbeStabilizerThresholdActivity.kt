/*
 * Lets the user store, clear and view a probe threshold temperature. Save reads the decimal field,
 * wraps the number as a Temperature in the current default scale, stores it through UserDefaults,
 * confirms with a snackbar, hides the keyboard and refreshes the label. Reset stores null instead.
 * updateCurrentValueTextView reads the stored threshold back and shows it in whatever scale is the
 * default at that moment, or "Not set".
 */
package com.bridabex.subtemp.settings.dev.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.utilities.TemperatureScale
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.getProbeThreshold
import com.bridabex.subtemp.utilities.setProbeThreshold
import com.bridabex.subtemp.widget.LocalDecimalEditText

class ProbeStabilizerThresholdActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_prober_stabilizer_thershold)

        updateCurrentValueTextView()

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // When the field yields no float, the whole block is skipped: nothing is saved, no
            // snackbar appears and the keyboard stays open.
            findViewById<LocalDecimalEditText>(R.id.edt_temperature).valueAsFloat?.let {value ->
                when (TemperatureScale.scaleDefault()) {
                    TemperatureScale.celsius -> {
                        UserDefaults().setProbeThreshold(value.let { Temperature(it) })
                    }
                    TemperatureScale.fahrenheit -> {
                        UserDefaults().setProbeThreshold(value.let { Temperature.fahrenheit(it) })
                    }
                }

                val successSnackBar = Snackbar.make(findViewById<RelativeLayout>(R.id.parentView), "Value saved", Snackbar.LENGTH_SHORT)
                // Recolours the snackbar's text view to white before the snackbar is shown.
                successSnackBar.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
                successSnackBar.show()

                // Hides the soft keyboard using the parent view's window token, so the
                // confirmation is not covered by it.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(findViewById<RelativeLayout>(R.id.parentView).windowToken, 0)

                updateCurrentValueTextView()
            }
        }

        findViewById<Button>(R.id.btn_reset).setOnClickListener {
            // Storing null clears the threshold, which this screen then reports as "Not set".
            UserDefaults().setProbeThreshold(null)
            val successSnackBar = Snackbar.make(findViewById<RelativeLayout>(R.id.parentView), "Measurement reset to automatic", Snackbar.LENGTH_SHORT)
            successSnackBar.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.WHITE)
            successSnackBar.show()

            updateCurrentValueTextView()
        }

        // Fills the prompt with the default scale's degree label, so it names the unit that the
        // save handler will assume.
        findViewById<TextView>(R.id.txt_prompt).text = getString(R.string.enter_the_triggering_point_for_measuring_temperature_in_s, TemperatureScale.scaleDefault().stringwithDeg())
    }

    /**
     * Picks celciusValue or fahrenheitValue to match the default scale. A threshold saved under
     * one scale is therefore shown converted if the scale is changed later.
     */
    private fun updateCurrentValueTextView() {
        val probedTemp = UserDefaults().getProbeThreshold()
        val temperatureScale = TemperatureScale.scaleDefault()
        probedTemp?.let {
            when (temperatureScale) {
                TemperatureScale.celsius -> {
                    findViewById<TextView>(R.id.txt_current_value).text = getString(R.string.current_value_s_s, it.celciusValue.toString(), temperatureScale.stringwithDeg())
                }
                TemperatureScale.fahrenheit -> {
                    findViewById<TextView>(R.id.txt_current_value).text = getString(R.string.current_value_s_s, it.fahrenheitValue.toString(), temperatureScale.stringwithDeg())
                }
            }
        } ?:run {
            // Passes an empty unit, so no degree label follows "Not set".
            findViewById<TextView>(R.id.txt_current_value).text = getString(R.string.current_value_s_s, "Not set", "")
        }
    }
}
