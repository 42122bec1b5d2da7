/*
 * Lists each NotificationMethod as a row with its label and icon. A tap finishes the screen with
 * RESULT_OK and the method's enum name under EXTRA_METHOD, which the caller can turn back into the
 * method with NotificationMethod.valueOf. The action bar's Back and logo leave without a method.
 */
package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ActivityChooseNotificationMethodBinding
import com.bridabex.subtemp.databinding.LayoutNotificationAddMethodBinding
import com.bridabex.subtemp.settings.notifications.model.NotificationMethod

/** Picks how a rule's notifications are sent, e-mail or SMS; returns it as EXTRA_METHOD. */
class ChooseNotificationMethodActivity : BaseNotificationsSetupActivity() {

    companion object {
        const val EXTRA_METHOD = "method"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityChooseNotificationMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addActionBar(binding.parentView)
        binding.header.text = getString(R.string.notification_method)

        // values() gives the methods in declaration order, so a row's position maps straight to
        // its method.
        val methods = NotificationMethod.values()
        binding.notificationMethodsListview.adapter = object : BaseAdapter() {
            override fun getCount() = methods.size
            override fun getItem(position: Int): Any = methods[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = LayoutNotificationAddMethodBinding.inflate(layoutInflater, parent, false)
                val method = methods[position]
                row.description.text = getString(methodName(method))
                // Any method other than EMAIL gets the SMS icon, just as methodName gives it the
                // SMS label.
                row.icon.setImageResource(
                    if (method == NotificationMethod.EMAIL) R.drawable.ic_notification_email else R.drawable.ic_notification_sms
                )
                row.root.setOnClickListener {
                    // The result carries the enum name rather than the shown label, so it doesn't
                    // depend on the device language.
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_METHOD, method.name))
                    finish()
                }
                return row.root
            }
        }
    }
}

/**
 * Maps a method to its label string resource; as with the icon, anything but EMAIL counts as SMS.
 */
fun methodName(method: NotificationMethod): Int =
    if (method == NotificationMethod.EMAIL) R.string.notification_method_email else R.string.notification_method_sms
