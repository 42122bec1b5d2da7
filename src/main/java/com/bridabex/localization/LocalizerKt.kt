/*
 * Translates strings with the key itself serving as fallback text.
 */
package com.bridabex.localization

private var localizer: StringLocalizer = LocalizerImpl.getDefault()

fun String.getLocalized() = localizer.translate(this)
fun StringLocalizer.translate(key: String) = translate(key, key)
