package com.bridabex.subtemp.widget

import android.content.Context
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.ParsePosition
import java.util.Locale

/**
 * A field for a signed decimal number written the way the device's locale writes it ("36.5" in
 * English, "36,5" in French).
 */
class LocalDecimalEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        val separator = DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator
        keyListener = DigitsKeyListener.getInstance("0123456789-$separator")
    }

    /**
     * The number in the field; null when it is empty or not a whole number in the locale's format.
     */
    val valueAsFloat: Float?
        get() {
            val string = text?.toString()?.trim().orEmpty()
            if (string.isEmpty()) return null
            val position = ParsePosition(0)
            val number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(string, position)
            return if (number != null && position.index == string.length) number.toFloat() else null
        }
}
