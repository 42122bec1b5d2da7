package com.bridabex.subtemp.widget.rxeditabletextview

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * GoAutoCompleteEditText extending behavior of standard AutoCompleteTextView
 *
 * which stores the cursor position and lets you manipulate it programmatically.
 */
class GoAutoCompleteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.autoCompleteTextViewStyle) : AppCompatAutoCompleteTextView(context, attrs, defStyle) {

    var selectSuggestionListener: ((suggestion: String) -> Unit)? = null

    // Only modify variables on the UI Thread
    private val textWatchers: MutableList<TextWatcher> = mutableListOf()

    /**
     * Registered through super, so it never enters textWatchers and stays attached while
     * updateText detaches the others.
     */
    private var myTextWatcher: SelectionTracker

    private var isProgrammaticallyUpdating: Boolean = false

    init {
        myTextWatcher = SelectionTracker(this)
        super.addTextChangedListener(myTextWatcher)
    }

    override fun addTextChangedListener(watcher: TextWatcher?) {
        // The super constructor may register watchers before textWatchers is initialized.
        val watchers: MutableList<TextWatcher>? = textWatchers
        if (watchers != null && watcher != null) {
            watchers.add(watcher)
        }

        super.addTextChangedListener(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        // The super constructor may unregister watchers before textWatchers is initialized.
        val watchers: MutableList<TextWatcher>? = textWatchers
        if (watchers != null && watcher != null) {
            watchers.remove(watcher)
        }

        super.removeTextChangedListener(watcher)
    }

    override fun replaceText(text: CharSequence?) {
        clearComposingText()
        // Replace entire text body.
        updateText(text.toString())
        // And put cursor at final character.
        try {
            // This overrides the position updateText restored, e.g. suggestion "apple" puts the
            // cursor at 5.
            Selection.setSelection(getText(), getText()!!.length)
        }catch (e: Exception){
            setSelection(getText().length)
        }
        selectSuggestionListener?.invoke(text.toString())
    }

    /**
     * filter is passed to setText; false skips autocomplete filtering for the new text. Equal text
     * returns before the flag or cursor are touched.
     */
    fun updateText(text: String, filter: Boolean = false) {

        // We need to avoid infinite loops, so if we're changing the text programmatically, don't keep recursing.
        if (text == getText().toString()) {
            // We'd just be setting it to what it's already set to, so no reason to recurse.
            return
        }

        // While set, SelectionTracker ignores the change from setText below, so the saved cursor
        // stays where the user last left it.
        isProgrammaticallyUpdating = true

        // Remove all listeners that may update the text. Otherwise we may cause a loop.
        val watchers = textWatchers.toMutableList()
        watchers.forEach {
            removeTextChangedListener(it)
        }

        // Now we can safely set text without causing problems with our text listeners
        setText(text,filter)

        // Add back the watchers we took.
        watchers.forEach {
            addTextChangedListener(it)
        }

        // And restore the saved selection
        try {
            // If the saved position is past the new end, setSelection throws and the cursor goes
            // to the end instead, e.g. saved 8 with new text "abc" gives 3.
            setSelection(myTextWatcher.selection)
        }catch (e: Exception){
            setSelection(getText().length)
        }

        // Now we're done.
        isProgrammaticallyUpdating = false
    }

    private class SelectionTracker(private val editText: GoAutoCompleteEditText) : TextWatcher {
        // Save the selection after the user has changed the text.
        private var selectionEnd = 0

        internal val selection: Int
            get() = selectionEnd

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (!editText.isProgrammaticallyUpdating) {
                // We're in the afterTextChanged state, which means we may be going through an IME.
                // Therefore, the selection may have changed.
                // Capture it right now.
                selectionEnd = editText.selectionEnd
            }
        }
    }
}
