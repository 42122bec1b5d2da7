// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout fragment_equipment, used from a Fragment.
package kotlinx.android.synthetic.main.fragment_equipment

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.subtemp.R

val Fragment.equipmentsWithStatusRecycler: RecyclerView
    get() = requireView().findViewById(R.id.equipmentsWithStatusRecycler)

val Fragment.swipeLayout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipeLayout)

val Fragment.unitsStatusText: TextView
    get() = requireView().findViewById(R.id.unitsStatusText)
