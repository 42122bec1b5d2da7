package com.bridabex.subtemp.widget.rxeditabletextview

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the cursor position of the edit text after each change the user makes, so a programmatic
 * update of the text can put the cursor back where it was.
 */
class SelectionWatcher(private val editText: EditText) : TextWatcher {

    var selection: Int = 0
        private set

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editText is GoEditText && editText.isDoingProgrammaticUpdate) return
        selection = editText.selectionEnd
    }
}
