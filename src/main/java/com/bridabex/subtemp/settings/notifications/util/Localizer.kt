/*
 * Translates English strings using the French or Spanish table picked from the default locale's
 * language.
 */
package com.bridabex.subtemp.settings.notifications.util

import java.util.Locale

class Localizer private constructor(
    private val translatedStrings: Map<String, String>
) {

    fun translate(englishString: String): String {
        // Strings missing from the table, and every string when the language has no table, come
        // back as the English text.
        return translatedStrings[englishString] ?: englishString
    }

    companion object {
        // Picks the translations for the default locale's language, ignoring anything after a '-'.
        val INSTANCE: Localizer
        get() {
            // INSTANCE is a getter, so each access reads the current default locale and builds a
            // new Localizer rather than reusing one.
            val language = Locale.getDefault().language.takeWhile { it != '-' }
            return Localizer(when (language) {
                "fr" -> LocalizationValuesFr.translations
                "es" -> LocalizationValuesEs.translations
                else -> mapOf()
            })
        }
    }
}
