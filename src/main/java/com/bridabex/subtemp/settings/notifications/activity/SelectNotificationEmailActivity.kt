/*
 * Lets the user choose which addresses a rule notifies and add new ones. The adapter's lambdas
 * read the mutable lists emails and selectedEmails on every bind, so after a change only
 * notifyDataSetChanged is needed. Both lists go back to the caller on back.
 */
package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ActivitySelectNotificationEmailBinding
import com.bridabex.subtemp.databinding.LayoutAddNewEmailItemBinding
import com.bridabex.subtemp.settings.notifications.adapter.SelectableItemsAdapter

/**
 * The e-mail addresses a rule's notifications go to: the store's known addresses, the selected
 * ones marked (a tap selects or unselects one), and a row to add an address, which must be a valid
 * e-mail address. Back returns the selection as EXTRA_SELECTED_EMAILS and every address as
 * EXTRA_EMAILS.
 */
class SelectNotificationEmailActivity : BaseNotificationsSetupActivity() {

    companion object {
        const val EXTRA_EMAILS = "emails"
        const val EXTRA_SELECTED_EMAILS = "selected_emails"

        /**
         * The whole string must match the platform's e-mail address pattern.
         */
        fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private lateinit var emails: ArrayList<String>
    private lateinit var selectedEmails: ArrayList<String>
    private lateinit var adapter: SelectableItemsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySelectNotificationEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addActionBar(binding.parentView)
        binding.header.text = getString(R.string.notification_emails)

        emails = intent.getStringArrayListExtra(EXTRA_EMAILS) ?: ArrayList()
        selectedEmails = intent.getStringArrayListExtra(EXTRA_SELECTED_EMAILS) ?: ArrayList()
        // Selected addresses missing from the known list are appended, so each selection has a row
        // that isSelected can mark.
        selectedEmails.filter { it !in emails }.forEach { emails.add(it) }

        adapter = SelectableItemsAdapter(
            items = { emails },
            isSelected = { selectedEmails.contains(emails[it]) },
            addRow = { inflater, parent -> LayoutAddNewEmailItemBinding.inflate(inflater, parent, false).root },
            onItemClicked = { position ->
                val email = emails[position]
                if (!selectedEmails.remove(email)) selectedEmails.add(email)
                adapter.notifyDataSetChanged()
            },
            onAddClicked = { askForEmail() }
        )
        binding.emailsListview.layoutManager = LinearLayoutManager(this)
        binding.emailsListview.adapter = adapter
    }

    private fun askForEmail() {
        askForText(getString(R.string.add_email_address), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT) { email ->
            if (!isValidEmail(email)) {
                showMessage(getString(R.string.s_is_not_a_valid_email_address, email))
            } else {
                // A valid new address is added and selected at once, and neither list gets a
                // duplicate.
                if (email !in emails) emails.add(email)
                if (email !in selectedEmails) selectedEmails.add(email)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Back always returns RESULT_OK, so leaving the screen confirms the selection; it has no
     * cancel.
     */
    override fun onBackPressed() {
        setResult(
            Activity.RESULT_OK,
            Intent().putStringArrayListExtra(EXTRA_SELECTED_EMAILS, selectedEmails)
                .putStringArrayListExtra(EXTRA_EMAILS, emails)
        )
        finish()
    }
}
