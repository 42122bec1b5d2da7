package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.LayoutNotificationRulePropertyItemBinding
import com.bridabex.subtemp.services.GotempServices
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.settings.notifications.util.NotificationRulesCallback
import com.bridabex.subtemp.settings.notifications.util.NotificationRulesServiceHandler
import com.bridabex.subtemp.settings.notifications.util.NotificationServiceError
import com.bridabex.subtemp.settings.notifications.util.ResponseBody
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ProgressDialogManager
import com.bridabex.subtemp.utilities.TokenCredentials
import com.bridabex.subtemp.widget.ActionBar
import retrofit2.Call

/**
 * What the notification setup screens share: the current store and its token for the notification
 * services, the app's action bar (Back, and the logo that leaves the setup for the home screen),
 * progress while a request runs, the server's messages, and a prompt for one line of text.
 */
abstract class BaseNotificationsSetupActivity : AppCompatActivity() {

    protected val gotempServices: GotempServices by lazy { RestClientFactory.gotempServices() }

    protected val authentication: String
        get() = TokenCredentials.tokenCredentials(this).token() ?: ""

    protected val storeNumber: String
        get() = EntityManager.currentStore().number

    /** Puts the action bar on top of [parent]: Back on the left, an optional button on the right. */
    protected fun addActionBar(parent: LinearLayout, rightTitle: String? = null, onRight: (() -> Unit)? = null) {
        val actionBar = ActionBar(this)
        actionBar.setLeftButton(getString(R.string.back_)) { onBackPressed() }
        actionBar.setLogoAction {
            setResult(NotificationRulesActivity.RESULT_CODE_GOTO_HOME)
            finish()
        }
        if (rightTitle != null && onRight != null) {
            actionBar.setRightButton(rightTitle) { onRight() }
        }
        parent.addView(actionBar, 0)
    }

    /**
     * The rows of a choice among [labels], the one at [selected] marked: a tap returns [result] of
     * its position and closes the screen.
     */
    protected fun choices(labels: List<String>, selected: Int, result: (Int) -> Intent): BaseAdapter = object : BaseAdapter() {
        override fun getCount() = labels.size
        override fun getItem(position: Int): Any = labels[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = LayoutNotificationRulePropertyItemBinding.inflate(layoutInflater, parent, false)
            row.txtPropertyDescription.text = labels[position]
            row.itemSelectedIndicator.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
            row.root.setOnClickListener {
                setResult(Activity.RESULT_OK, result(position))
                finish()
            }
            return row.root
        }
    }

    protected fun showProgress() {
        ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.please_wait), getString(R.string.please_wait))
    }

    protected fun hideProgress() {
        ProgressDialogManager.getInstance().hide()
    }

    /**
     * Sends [call] with progress shown: the reply, read as [type], goes to [onSuccess]; an error
     * shows the server's message.
     */
    protected fun <T : ResponseBody> send(call: Call<okhttp3.ResponseBody>, type: Class<T>, onSuccess: (T) -> Unit) {
        showProgress()
        call.enqueue(NotificationRulesCallback(object : NotificationRulesServiceHandler<T>(type, this) {
            override fun handleError(error: NotificationServiceError) {
                hideProgress()
                showMessage(error.errorMessage)
            }

            override fun handleSuccess(result: T) {
                hideProgress()
                onSuccess(result)
            }
        }))
    }

    protected fun showMessage(message: String?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(message ?: getString(R.string.error))
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /** Asks for one line of text of [inputType]; [onEntered] gets it, trimmed, when OK is tapped. */
    protected fun askForText(title: String, inputType: Int, onEntered: (String) -> Unit) {
        val input = EditText(this)
        input.inputType = inputType
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ -> onEntered(input.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
