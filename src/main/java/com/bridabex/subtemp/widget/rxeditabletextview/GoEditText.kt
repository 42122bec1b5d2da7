package com.bridabex.subtemp.widget.rxeditabletextview

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * GoEditText extending behavior of standard EditText
 *
 * which stores the cursor position and lets you manipulate it programmatically.
 */
class GoEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyle) {

    // Only modify variables on the UI Thread
    private val textWatchers: MutableList<TextWatcher> = mutableListOf()

    private val myTextWatcher: SelectionWatcher

    internal var isDoingProgrammaticUpdate: Boolean = false

    init {
        myTextWatcher = SelectionWatcher(this)
        // Added through super so it stays out of textWatchers and is not detached by updateText.
        super.addTextChangedListener(myTextWatcher)
    }

    override fun addTextChangedListener(watcher: TextWatcher?) {
        watcher?.let {
            textWatchers.add(it)
        }

        super.addTextChangedListener(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        watcher?.let {
            textWatchers.remove(it)
        }

        super.removeTextChangedListener(watcher)
    }

    fun updateText(text: String) {

        // We need to avoid infinite loops, so if we're changing the text programmatically, don't keep recursing.
        if (text == getText().toString()) {
            // We'd just be setting it to what it's already set to, so no reason to recurse.
            return
        }

        // True only while updateText replaces the text; internal so other classes in this module
        // can check it.
        isDoingProgrammaticUpdate = true

        // Remove all listeners that may update the text. Otherwise we may cause a loop.
        val watchers = textWatchers.toMutableList()
        watchers.forEach {
            removeTextChangedListener(it)
        }

        // Now we can safely set text without causing problems with our text listeners
        setText(text)

        // Add back the watchers we took.
        watchers.forEach {
            addTextChangedListener(it)
        }

        // And restore the saved selection
        try {
            // A saved position past the new end makes setSelection throw; then fall back to the
            // end, or 0 when text is null.
            setSelection(myTextWatcher.selection)
        }catch (e: Exception){
            setSelection(getText()?.length ?: 0)
        }

        // Now we're done.
        isDoingProgrammaticUpdate = false
    }
}
