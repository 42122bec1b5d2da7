package com.bridabex.subtemp.utilities

import org.notests.rxfeedback.Optional

/**
 * The same as the asOptional property, for callers that use the function form.
 */
fun <T> T?.getAsOptional(): Optional<T> = asOptional

/**
 * The same as the valueOrNull property, for callers that use the function form.
 */
fun <T> Optional<T>.getValueOrNull(): T? = valueOrNull
