package com.bridabex.localization

interface StringLocalizer {

    /**
     * Returns the translation for key, or value when there is none.
     */
    fun translate(key: String, value: String): String

    companion object {
        /**
         * The localizer the shared code translates with; the app sets its own at start.
         */
        var default: StringLocalizer = LocalizerImpl.getDefault()
    }
}
