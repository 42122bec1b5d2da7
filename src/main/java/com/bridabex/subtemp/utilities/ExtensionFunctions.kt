package com.bridabex.subtemp.utilities

import android.content.Context
import android.view.View

import androidx.viewbinding.ViewBinding

/**
 * The same as the exhaustive property, for callers that use the function form.
 */
fun <T> T.getExhaustive(): T = this

/**
 * The same as the context property, for callers that use the function form.
 */
fun ViewBinding.getContext(): Context = root.context

/**
 * Whether the view is out of the layout; setting it is the same as setGone.
 */
var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) = setGone(value)
