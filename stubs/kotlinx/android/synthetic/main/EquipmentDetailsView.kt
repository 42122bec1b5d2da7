// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout equipment_details, used from a View.
package kotlinx.android.synthetic.main.equipment_details.view

import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.ActionBar
import com.bridabex.subtemp.widget.CircularImageView

val View.actionBar: ActionBar
    get() = findViewById(R.id.actionBar)

val View.swipeRefreshLayout: SwipeRefreshLayout
    get() = findViewById(R.id.swipeRefreshLayout)

val View.scrollView: ScrollView
    get() = findViewById(R.id.scrollView)

val View.image_equipment: CircularImageView
    get() = findViewById(R.id.image_equipment)

val View.sensorsRecycler: RecyclerView
    get() = findViewById(R.id.sensorsRecycler)

val View.text_no_sensors_linked: TextView
    get() = findViewById(R.id.text_no_sensors_linked)

val View.btn_link_new_sensor: Button
    get() = findViewById(R.id.btn_link_new_sensor)
