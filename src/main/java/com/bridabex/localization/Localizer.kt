/*
 * Translates English strings into the device language, returning the English text itself when no
 * translation exists. The default getter builds a new Localizer on every access from the JVM
 * default locale, using the French dictionary for "fr" and an empty map otherwise. getLocalized
 * does not use this getter; it translates through StringLocalizer.default.
 */
package com.bridabex.localization

import java.util.Locale

class Localizer private constructor(
    private val translatedStrings: Map<String, String>,
) {
    companion object {
        val default: Localizer
            get() {
                // Only the part before any hyphen is compared, so "fr" and "fr-CA" both select
                // French.
                val languageComponents = Locale.getDefault().language.split("-")
                val languageIdentifier = languageComponents.firstOrNull().orEmpty()
                val dictionary =
                    when (languageIdentifier) {
                        "fr" -> LocalizationValuesFr.dictionary
                        else -> emptyMap()
                    }
                return Localizer(dictionary)
            }

        /**
         * Translates through the localizer the app set as StringLocalizer.default.
         */
        fun getLocalized(englishString: String): String = StringLocalizer.default.translate(englishString)
    }

    fun translate(englishString: String): String {
        // A missing key returns the input unchanged, so untranslated text stays in English.
        return translatedStrings[englishString] ?: englishString
    }
}
