/*
 * Lets the user choose which registered numbers a rule texts, and register and verify new ones
 * with the server. The adapter reads phoneNumbers by row position, while selectedIds tracks the
 * selection by number id. A new number goes from parse to register to askForCode, and only a
 * verified number becomes activated and selected. On back both lists go to the caller, which
 * replaces its own list of numbers with the returned one.
 */
package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ActivitySelectNotificationPhoneNumberBinding
import com.bridabex.subtemp.databinding.LayoutAddNewPhoneNumberItemBinding
import com.bridabex.subtemp.settings.notifications.adapter.SelectableItemsAdapter
import com.bridabex.subtemp.settings.notifications.model.PhoneNumber
import com.bridabex.subtemp.settings.notifications.model.requestbody.RegisterPhoneBody
import com.bridabex.subtemp.settings.notifications.model.requestbody.VerifyPhoneBody
import com.bridabex.subtemp.settings.notifications.model.responsebody.RegisterAndActivatePhoneResponse
import com.bridabex.subtemp.settings.notifications.model.responsebody.RegisterPhoneResponse
import java.util.Locale

/**
 * The phone numbers a rule's SMS go to: the store's registered numbers, the selected ones marked.
 * A tap selects or unselects an activated number; on a number not yet activated it asks for the
 * code texted to it. The add row asks for a number in international form (+1 555 123 4567),
 * registers it for the store and asks for its code. Back returns the selected ids as
 * EXTRA_SELECTED_PHONE_IDS and the numbers as EXTRA_PHONE_NUMBERS.
 */
class SelectNotificationPhoneNumberActivity : BaseNotificationsSetupActivity() {

    companion object {
        const val EXTRA_PHONE_NUMBERS = "phone_numbers"
        const val EXTRA_SELECTED_PHONE_IDS = "selected_phone_ids"

        /**
         * "+", a calling code of 1 to 3 digits, at least one space or hyphen, then 6 to 18 digits,
         * spaces or hyphens.
         */
        private val INTERNATIONAL_NUMBER = Regex("""^\+(\d{1,3})[\s-]+([\d\s-]{6,18})$""")

        /** The country calling code and the line number (digits only) of a valid number, else null. */
        fun parsePhoneNumber(text: String): Pair<String, String>? {
            val match = INTERNATIONAL_NUMBER.matchEntire(text.trim()) ?: return null
            // Separators are stripped and the digits must number 6 to 14: "+1 555 123 4567" gives
            // ("1", "5551234567"), while "+44 12-34" fails the pattern.
            val lineNumber = match.groupValues[2].filter { it.isDigit() }
            return if (lineNumber.length in 6..14) match.groupValues[1] to lineNumber else null
        }
    }

    private lateinit var phoneNumbers: ArrayList<PhoneNumber>
    private lateinit var selectedIds: ArrayList<String>
    private lateinit var adapter: SelectableItemsAdapter

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySelectNotificationPhoneNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addActionBar(binding.parentView)
        binding.header.text = getString(R.string.notification_phone_numbers)

        // With the extra missing, the list starts empty.
        phoneNumbers = (intent.getSerializableExtra(EXTRA_PHONE_NUMBERS) as? ArrayList<PhoneNumber>) ?: ArrayList()
        selectedIds = intent.getStringArrayListExtra(EXTRA_SELECTED_PHONE_IDS) ?: ArrayList()

        adapter = SelectableItemsAdapter(
            items = { phoneNumbers.map { if (it.activated) it.displayNumber else getString(R.string.s_not_verified, it.displayNumber) } },
            isSelected = { selectedIds.contains(phoneNumbers[it].id) },
            addRow = { inflater, parent -> LayoutAddNewPhoneNumberItemBinding.inflate(inflater, parent, false).root },
            onItemClicked = { position ->
                val phoneNumber = phoneNumbers[position]
                if (!phoneNumber.activated) {
                    askForCode(phoneNumber)
                } else {
                    // Selection is toggled by id, not by position.
                    if (!selectedIds.remove(phoneNumber.id)) selectedIds.add(phoneNumber.id)
                    adapter.notifyDataSetChanged()
                }
            },
            onAddClicked = { askForPhoneNumber() }
        )
        binding.phonesListview.layoutManager = LinearLayoutManager(this)
        binding.phonesListview.adapter = adapter
    }

    private fun askForPhoneNumber() {
        askForText(getString(R.string.add_phone_number), InputType.TYPE_CLASS_PHONE) { text ->
            val parsed = parsePhoneNumber(text)
            if (parsed == null) {
                showMessage(getString(R.string.s_is_not_a_valid_phone_number, text))
            } else {
                // The body is built from the two parsed parts and the default locale's country.
                register(RegisterPhoneBody(parsed.second, parsed.first, Locale.getDefault().country, null))
            }
        }
    }

    private fun register(body: RegisterPhoneBody) {
        // The new number is added with the server's id and its code prompt opens right away.
        send(gotempServices.registerPhoneNumber(storeNumber, body, authentication), RegisterPhoneResponse::class.java) { result ->
            val phoneNumber = PhoneNumber(result.id, body.lineNumber, body.countryPhoneCode, body.countryCode, body.ownerName)
            phoneNumbers.add(phoneNumber)
            adapter.notifyDataSetChanged()
            askForCode(phoneNumber)
        }
    }

    private fun askForCode(phoneNumber: PhoneNumber) {
        askForText(getString(R.string.enter_the_code_sent_to_s, phoneNumber.displayNumber), InputType.TYPE_CLASS_NUMBER) { code ->
            send(gotempServices.verifyPhoneNumber(storeNumber, phoneNumber.id, VerifyPhoneBody(code), authentication), RegisterAndActivatePhoneResponse::class.java) {
                phoneNumber.activated = true
                if (phoneNumber.id !in selectedIds) selectedIds.add(phoneNumber.id)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Back always returns RESULT_OK. Numbers registered here are returned even when they aren't
     * selected.
     */
    override fun onBackPressed() {
        setResult(
            Activity.RESULT_OK,
            Intent().putStringArrayListExtra(EXTRA_SELECTED_PHONE_IDS, selectedIds)
                .putExtra(EXTRA_PHONE_NUMBERS, phoneNumbers)
        )
        finish()
    }
}
