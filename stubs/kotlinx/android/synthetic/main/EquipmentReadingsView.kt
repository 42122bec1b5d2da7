// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout equipment_readings, used from a View.
package kotlinx.android.synthetic.main.equipment_readings.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.ActionBar
import com.github.mikephil.charting.charts.LineChart

val View.actionBar: ActionBar
    get() = findViewById(R.id.actionBar)

val View.equipment_name: TextView
    get() = findViewById(R.id.equipment_name)

val View.txt_measurements_filter: TextView
    get() = findViewById(R.id.txt_measurements_filter)

val View.chart_readings: LineChart
    get() = findViewById(R.id.chart_readings)

val View.progress_bar: ProgressBar
    get() = findViewById(R.id.progress_bar)
