/*
 * Identity extension that returns its receiver unchanged, so freeze() has no effect.
 */
package com.bridabex.nomeMp.utils

fun <T> @receiver:Suppress("unused") T.freeze(): T = this
