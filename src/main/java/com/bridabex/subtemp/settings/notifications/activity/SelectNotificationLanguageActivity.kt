package com.bridabex.subtemp.settings.notifications.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ActivitySelectNotificationLanguageBinding
import com.bridabex.subtemp.databinding.LayoutNotificationRulePropertyItemBinding
import java.util.Locale

/**
 * Picks the language of a rule's notification texts among those the app has texts in (English,
 * French, Spanish); returns its code as EXTRA_LANGUAGE.
 */
class SelectNotificationLanguageActivity : BaseNotificationsSetupActivity() {

    companion object {
        const val EXTRA_LANGUAGE = "language"
        val LANGUAGES = listOf("en", "fr", "es")

        /** A language's name in that language ("Français"). */
        fun languageName(code: String): String {
            val locale = Locale(code)
            return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySelectNotificationLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addActionBar(binding.parentView)
        binding.header.text = getString(R.string.notification_language)

        val selected = intent.getStringExtra(EXTRA_LANGUAGE)
        binding.languagesListview.adapter = object : BaseAdapter() {
            override fun getCount() = LANGUAGES.size
            override fun getItem(position: Int): Any = LANGUAGES[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = LayoutNotificationRulePropertyItemBinding.inflate(layoutInflater, parent, false)
                val code = LANGUAGES[position]
                row.txtPropertyDescription.text = languageName(code)
                row.itemSelectedIndicator.visibility = if (code == selected) View.VISIBLE else View.INVISIBLE
                row.root.setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LANGUAGE, code))
                    finish()
                }
                return row.root
            }
        }
    }
}
