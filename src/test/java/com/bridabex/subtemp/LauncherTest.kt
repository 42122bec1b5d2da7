/*
 * Builds the launcher activity and checks three things: the manifest's Application class was
 * created, it was stored as appContext, and the launcher's view tree shows the one text SubTemp
 * and nothing else.
 */
package com.bridabex.subtemp

import android.widget.TextView
import com.bridabex.subtemp.main.MasterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherStartsThroughTheManifestAndApplication() {
        val activity = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        assertEquals(SubWayApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        assertEquals(RuntimeEnvironment.getApplication(), SubWayApplication.appContext)
        val texts = ScreenText.of(activity.window.decorView)
        assertEquals(listOf("SubTemp"), texts)
    }
}
