/*
 * Returns the main-thread coroutine dispatcher, Dispatchers.Main, from one top-level function.
 */
@file:JvmName("DispatchersKt")

package com.bridabex.nomeMp.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main
