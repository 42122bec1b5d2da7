/*
 * Checks that, after an update, MainActivity starts ReleaseNotesActivity once. The last seen notes
 * version is set to 0.9, a store is signed in, and the first MainActivity must open the notes.
 * Those notes show the 1.0 entries and not the Probes section. A second MainActivity built
 * afterwards must start nothing, so the first run must have left the newer version recorded.
 */
package com.bridabex.subtemp.signinviews

import com.bridabex.subtemp.ScreenText
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.nome.currentStore
import com.bridabex.subtemp.reportview.DayLogFixture
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * After an update, the signed-in app shows the new version's release notes once.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseNotesTest {

    @Test
    fun notesOfTheNewVersionShowOnceAtTheStart() {
        StubServer.startForApp()
        val app = RuntimeEnvironment.getApplication()
        // the helper keeps the preferences of the application it was first made for
        UserDefaultsHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        UserDefaultsHelper.getInstance(app).setLastReleaseNotesVersion(app, "0.9")
        DayLogFixture.signInStore()
        // Store and token are set before MainActivity is built so its setup sees them.
        currentStore(DayLogFixture.STORE_NUMBER)
        Preferences.nomeToken = "token"

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The notes start later than setup, so the test waits with peek, which leaves the intent
        // queued for nextStartedActivity.
        Screens(main).await("the release notes") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ReleaseNotesActivity::class.java.name, intent.component!!.className)
        val notes = Robolectric.buildActivity(ReleaseNotesActivity::class.java, intent).setup().get()
        // All text in the notes window, joined so a failed assertion prints it.
        val texts = ScreenText.of(notes.window.decorView).joinToString("\n")
        assertTrue(texts, texts.contains("Release 1.0") && texts.contains("Cloud configuration") && texts.contains("Products"))
        assertFalse(texts, texts.contains("Probes"))

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Sleeping and then idling gives delayed work a chance to run; a null next activity means
        // nothing was started.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
