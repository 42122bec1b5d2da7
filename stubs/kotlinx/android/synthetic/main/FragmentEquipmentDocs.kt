// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout fragment_equipment_docs, used from a Fragment.
package kotlinx.android.synthetic.main.fragment_equipment_docs

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.subtemp.R

val Fragment.equipmentDocsRecycler: RecyclerView
    get() = requireView().findViewById(R.id.equipmentDocsRecycler)

val Fragment.docsSwipleLayout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.docsSwipleLayout)
