// Stands in for the accessors that the kotlin-android-extensions plugin (gone since Kotlin 1.8)
// generated for the views of layout activity_dev_daylog_sync, used from an Activity.
package kotlinx.android.synthetic.main.activity_dev_daylog_sync

import android.app.Activity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.MySwitch

val Activity.btn_toggle: MySwitch
    get() = findViewById(R.id.btn_toggle)
