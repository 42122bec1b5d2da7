/*
 * Walks the notification rules screen through adding an out-of-range rule. It tries an invalid
 * e-mail, switches the method to SMS, registers and verifies a phone number through the stub
 * server, saves the rule and checks the JSON the server stored. Each screen the rules screen
 * starts is run by sub, which builds that activity from the started intent, lets the block act on
 * it and feeds its result back. answer and latestMessage act on whatever alert dialog is latest,
 * so calls must follow the order in which the app shows its prompts and messages.
 */
package com.bridabex.subtemp.settings.notifications

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import com.bridabex.subtemp.R
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Account
import com.bridabex.subtemp.reportview.DayLogFixture
import com.bridabex.subtemp.settings.notifications.activity.ChooseNotificationMethodActivity
import com.bridabex.subtemp.settings.notifications.activity.NotificationRulesActivity
import com.bridabex.subtemp.settings.notifications.activity.SelectNotificationEmailActivity
import com.bridabex.subtemp.settings.notifications.activity.SelectNotificationPhoneNumberActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest {
    /**
     * Started when the test instance is built, which JUnit does once per test, so it runs before
     * signIn.
     */
    private val server = StubServer.startForApp()
    /**
     * The rule JSON objects the server holds for the fixture's store, or an empty list when it
     * holds none.
     */
    private val storeRules get() = server.data.notificationRules[DayLogFixture.STORE_NUMBER]?.values?.toList() ?: listOf()

    /** The store signed in, with its account listing it (the restaurants a rule may watch). */
    @Before
    fun signIn() {
        DayLogFixture.signInStore()
        val store = DayLogFixture.store()
        // An account with primary key 1 is created only when the store has none, and it is linked
        // in both directions, from account to store and back.
        RealmService.getInstance().update { realm ->
            if (store.account == null) {
                val account = realm.createObject(Account::class.java, 1)
                account.stores.add(store)
                store.account = account
            }
        }
    }

    /** Types [text] into the shown prompt and taps OK. */
    private fun answer(screens: Screens, text: String) {
        // The prompt's custom view is cast to EditText, so this only works on dialogs whose view
        // is a bare text field.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(prompt).view as EditText).setText(text)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the app's reaction to OK, posted to the main looper, run before the test
        // goes on.
        ShadowLooper.idleMainLooper()
    }

    /** The message on screen, closed with OK as the user would. */
    private fun latestMessage(): String {
        val message = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog is dismissed first; its message is still readable from the shadow afterwards.
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(message).message.toString()
    }

    /** Runs the screen the rules screen started, then hands its result back. */
    private fun <T : Activity> sub(rules: NotificationRulesActivity, type: Class<T>, use: (T, Screens) -> Unit) {
        // Takes the next start-for-result and fails at once if it opened a different screen than
        // expected.
        val started = shadowOf(rules).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val activity = Robolectric.buildActivity(type, started.intent).setup().get()
        use(activity, Screens(activity))
        // If the block did not finish the screen, a back press ends it as a user would, leaving
        // whatever result code the screen set.
        if (!activity.isFinishing) activity.onBackPressed()
        // A missing result intent is replaced by an empty Intent so receiveResult always gets one.
        shadowOf(rules).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent ?: Intent())
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aRuleForTheStoreBySmsToAVerifiedPhoneIsSavedOnTheServer() {
        val rules = Robolectric.buildActivity(NotificationRulesActivity::class.java).setup().get()
        val screens = Screens(rules)
        screens.clickText(rules.getString(R.string.add_notification_rule))
        screens.awaitText("Notification: Out of range temperature")

        // E-mail first: an invalid address is refused with the app's message.
        screens.clickText("Recipients: ")
        sub(rules, SelectNotificationEmailActivity::class.java) { _, email ->
            email.clickText(rules.getString(R.string.add_email_address))
            answer(email, "manager.example.com")
            // Without an @ the address is refused, and the message names the typed text.
            assertEquals("manager.example.com is not a valid email address.", latestMessage())
        }

        // Then SMS to a number registered and verified with the code the server texted.
        screens.clickText("Send by: Email")
        // Choosing SMS returns to the rules screen, whose recipient row then leads to the phone
        // picker.
        sub(rules, ChooseNotificationMethodActivity::class.java) { _, method -> method.clickText("SMS") }
        screens.clickText("Recipients: ")
        sub(rules, SelectNotificationPhoneNumberActivity::class.java) { _, phones ->
            phones.clickText(rules.getString(R.string.add_phone_number))
            answer(phones, "555 1234")
            // A number without a country code is refused with the app's formatted message.
            assertEquals(rules.getString(R.string.s_is_not_a_valid_phone_number, "555 1234"), latestMessage())
            phones.clickText(rules.getString(R.string.add_phone_number))
            answer(phones, "+1 555 123 4567")
            // The server stores the number as digits only, so "+1 555 123 4567" is matched as
            // "5551234567".
            phones.await("the registration") { server.data.phoneRegistrations.values.any { it.get("lineNumber").asString == "5551234567" } }
            phones.await("the code prompt") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.startsWith("Enter the code") }
            val registration = registration(server)
            // The test reads the activation code from the stub server's record, standing in for
            // the text message.
            answer(phones, registration.get("activationCode").asString)
            // The same JsonObject is polled, so the wait ends when the server flips its activated
            // flag.
            phones.await("the activation") { registration.get("activated").asBoolean }
            // The verified number is listed with its country code apart from the digits.
            phones.await("the verified number") { "+1 5551234567" in phones.texts() }
        }
        screens.awaitText("Recipients: +1 5551234567")

        screens.click(R.id.btn_save_rule)
        screens.await("the rule on the server") { storeRules.isNotEmpty() }
        val saved = storeRules.single()
        assertEquals("out_of_range", saved.get("type").asString)
        assertEquals("sms", saved.get("method").asString)
        assertEquals(DayLogFixture.STORE_NUMBER, saved.getAsJsonArray("stores").single().asString)
        // The rule refers to the phone by its registration id, not by the number text.
        assertEquals(registration(server).get("id").asString, saved.getAsJsonArray("phoneNumbers").single().asString)
        // The first parameter is not edited in this flow, so "2.0" is what a new rule starts with.
        assertEquals("2.0", saved.getAsJsonArray("parameters")[0].asJsonObject.get("value").asString)
        screens.awaitText("Out of range temperature - +1 5551234567")
    }

    /**
     * Matches on the stored digits; first throws if no registration has that line number.
     */
    private fun registration(server: StubServer) =
        server.data.phoneRegistrations.values.first { it.get("lineNumber").asString == "5551234567" }
}
