// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout fragment_equipment_sensors, used from a View.
package kotlinx.android.synthetic.main.fragment_equipment_sensors.view

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.ActionBar

val View.actionBar: ActionBar
    get() = findViewById(R.id.actionBar)

val View.swipeLayout: SwipeRefreshLayout
    get() = findViewById(R.id.swipeLayout)

val View.text_no_equipment_added: TextView
    get() = findViewById(R.id.text_no_equipment_added)

val View.text_no_sensors_linked: TextView
    get() = findViewById(R.id.text_no_sensors_linked)

val View.equipmentSensorsWithStatusRecycler: RecyclerView
    get() = findViewById(R.id.equipmentSensorsWithStatusRecycler)

val View.radio_group: RadioGroup
    get() = findViewById(R.id.radio_group)

val View.btn_sensors: RadioButton
    get() = findViewById(R.id.btn_sensors)
