/*
 * Holds two non-null strings as one immutable value compared by content.
 */
package com.bridabex.subtemp.recognition

data class ProductRecognitionLabel(
    val ztRecogLabel:String,
    val zyIngKey:String
)
