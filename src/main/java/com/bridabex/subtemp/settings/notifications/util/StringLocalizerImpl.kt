package com.bridabex.subtemp.settings.notifications.util

import com.bridabex.localization.StringLocalizer

/**
 * Translates the shared modules' texts with this app's translations; a text without one gives
 * the caller's fallback.
 */
class StringLocalizerImpl : StringLocalizer {
    override fun translate(key: String, value: String): String {
        val translated = Localizer.INSTANCE.translate(key)
        return if (translated == key) value else translated
    }
}
