/*
 * Date patterns: downloaded timestamps separate time with hyphens, uploaded ones with colons.
 */
package com.bridabex.nomeMp.api

import com.soywiz.klock.DateFormat

val downloadDateFormat = DateFormat("yyyy-MM-dd'T'HH-mm-ss")
val uploadDateFormat = DateFormat("yyyy-MM-dd'T'HH:mm:ss")
