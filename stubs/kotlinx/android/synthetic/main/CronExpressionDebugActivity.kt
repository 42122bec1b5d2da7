// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout cron_expression_debug_activity, used from an Activity.
package kotlinx.android.synthetic.main.cron_expression_debug_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bridabex.subtemp.R

val Activity.btn_test: Button
    get() = findViewById(R.id.btn_test)

val Activity.edt_cron_expression: EditText
    get() = findViewById(R.id.edt_cron_expression)

val Activity.txt_logs: TextView
    get() = findViewById(R.id.txt_logs)
