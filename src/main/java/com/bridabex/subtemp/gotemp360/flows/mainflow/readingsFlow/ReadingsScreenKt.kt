/*
 * Chart line colours, picked for each sensor by its index modulo the list size.
 */
@file:JvmName("ReadingsScreenKt")

package com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow

import com.bridabex.subtemp.R

val dataSetColors = listOf(
    R.color.blue,
    R.color.red,
    R.color.darkGreen,
    R.color.subway_yellow
)
