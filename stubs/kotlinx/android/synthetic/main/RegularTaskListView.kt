// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout regular_task_list, used from a View.
package kotlinx.android.synthetic.main.regular_task_list.view

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.ActionBar
import com.bridabex.subtemp.widget.rxeditabletextview.GoEditText

val View.actionBar: ActionBar
    get() = findViewById(R.id.actionBar)

val View.regularTask_recyler_view: RecyclerView
    get() = findViewById(R.id.regularTask_recyler_view)

val View.user_search_text: GoEditText
    get() = findViewById(R.id.user_search_text)

val View.btn_cancel_user_search: ImageView
    get() = findViewById(R.id.btn_cancel_user_search)
