/*
 * Picks a translation table from the default locale's language and looks keys up in it, returning
 * the caller's fallback value for any key the table lacks.
 */
package com.bridabex.localization

import java.util.Locale

internal class LocalizerImpl private constructor(private val translatedStrings: Map<String, String>): StringLocalizer {

    companion object {

        fun getDefault(): LocalizerImpl {
            var language = Locale.getDefault().language
            // A language such as "fr-CA" is cut to "fr" before matching.
            val hyphenIndex = language.indexOf('-')
            if (hyphenIndex != -1) {
                language = language.substring(0, hyphenIndex)
            }
            val stringsMap = when (language) {
                "fr" ->
                    LocalizationValuesFr.dictionary
                else ->
                    emptyMap()
            }

            return LocalizerImpl(stringsMap)
        }
    }

    override fun translate(key: String, value: String): String = translatedStrings[key] ?: value
}
