package com.bridabex.nomeMp.localization

interface StringLocalizer {

    /**
     * Returns the translation for key, or value when there is none.
     */
    fun translate(key: String, value: String): String
}
