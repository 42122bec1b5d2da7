package com.bridabex.subtemp.settings.notifications.activity

import android.content.Intent
import android.os.Bundle
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.ActivitySelectNotificationLanguageBinding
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
        binding.languagesListview.adapter = choices(LANGUAGES.map(::languageName), LANGUAGES.indexOfFirst { it == selected }) {
            Intent().putExtra(EXTRA_LANGUAGE, LANGUAGES[it])
        }
    }
}
