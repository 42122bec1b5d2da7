package com.bridabex.subtemp.services

import android.content.Context

/**
 * Pieces of the HTML pages the app shows (release notes, reports).
 */
object HtmlUtils {

    @JvmStatic
    fun htmlEscape(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> out.append("&amp;")
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&#39;")
                else -> out.append(c)
            }
        }
        return out.toString()
    }

    /**
     * Opens a page whose style sheet, read from the app's assets, is embedded in it.
     */
    @JvmStatic
    fun htmlReportStartEmbeded(context: Context?, cssAssetName: String): String {
        val css = context?.assets?.open(cssAssetName)?.bufferedReader()?.use { it.readText() } ?: ""
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style type=\"text/css\">" + css + "</style></head><body>"
    }

    @JvmStatic
    fun htmlReportEnd(): String = "</body></html>"
}
