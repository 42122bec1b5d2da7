/*
 * Runs the email screen against the stub server. A recipient list holding one malformed address
 * must bring up a dialog naming it, and no mail may be sent. After cancelling and entering only
 * the valid address, the mail must reach the server with the typed fields and the store key. The
 * screen must then finish.
 */
package com.bridabex.subtemp.email

import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.reportview.DayLogFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SendEmailServerTest {
    /**
     * Initialised once per test instance, so each test gets a server started for the app before
     * any activity is built.
     */
    private val server = StubServer.startForApp()

    @Test
    fun anInvalidAddressIsQueriedThenTheMailGoesThroughTheServer() {
        DayLogFixture.signInStore()
        val activity = Robolectric.buildActivity(SendEmailServerActivity::class.java).setup().get()
        val screens = Screens(activity)

        // The second recipient has no @ sign; the app is expected to query it by name in the
        // dialog.
        screens.type(R.id.edt_email_recipients, "manager@example.com, ops.example.com")
        screens.type(R.id.edt_email_subject, "Walk-in cooler")
        screens.type(R.id.edt_email_message, "Door left open overnight.")
        screens.click(R.id.btn_send_email)
        screens.awaitText("\"ops.example.com\" does not appear to be a valid email address")
        screens.clickText(activity.getString(R.string.cancel))

        screens.type(R.id.edt_email_recipients, "manager@example.com")
        screens.click(R.id.btn_send_email)
        // Polled, because sending is asynchronous; the screen closing is checked only after the
        // server holds the mail.
        screens.await("the mail on the server") { server.data.sentEmails.isNotEmpty() }
        screens.await("the screen to close") { activity.isFinishing }

        val mail = server.data.sentEmails.single()
        assertEquals(listOf("manager@example.com"), mail.getAsJsonArray("recipients").map { it.asString })
        assertEquals("Walk-in cooler", mail.get("subject").asString)
        assertEquals("Door left open overnight.", mail.get("message").asString)
        assertEquals(DayLogFixture.STORE_NUMBER, mail.get("storeKey").asString)
        // Makes sure the refused address was left out of every sent mail, not only dropped from
        // the recipients field.
        assertTrue(server.data.sentEmails.none { it.toString().contains("ops.example.com") })
    }
}
