package com.bridabex.subtemp.utilities

import android.content.Context

import androidx.viewbinding.ViewBinding

/**
 * The same as the exhaustive property, for callers that use the function form.
 */
fun <T> T.getExhaustive(): T = this

/**
 * The same as the context property, for callers that use the function form.
 */
fun ViewBinding.getContext(): Context = root.context
