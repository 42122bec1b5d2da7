/*
 * Shows a drop-down list of program items under an anchor view and passes the tapped item to a
 * callback. The companion factory inflates the popup layout, attaches a ProgramItemAdapter to its
 * ListView and hands both to the private constructor, which wires the click handling. The
 * adapter's selectedProgramPosition is the one selection state shared by taps, the getters and
 * setCurrentProgram, with -1 meaning nothing is selected.
 */
package com.bridabex.subtemp.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.PopupWindow
import com.bridabex.subtemp.R
import com.bridabex.subtemp.ingredient.ProgramItemAdapter
import com.bridabex.subtemp.realm.pojos.ProgramItem

class ProgramItemPopup private constructor(
    private val context: Context,
    private val anchorView: View,
    private val programItems: List<ProgramItem>,
    private val adapter: ProgramItemAdapter,
    programsItemsList: ListView,
    view: View,
    val popUpItemClicked: (programItem: ProgramItem) -> Unit
) : PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true) {
    init {
        programsItemsList.setOnItemClickListener { _, _, position, _ ->
            adapter.selectedProgramPosition = position
            // The position is stored before the callback runs, so getCurrentProgramItem called
            // from the callback already returns the tapped item; the popup then closes.
            popUpItemClicked(programItems[position])
            dismiss()
        }

        isOutsideTouchable = true
        isTouchable = true
        // A non-null background is set together with outside touch so that a tap outside the popup
        // dismisses it.
        setBackgroundDrawable(BitmapDrawable())
    }

    fun getCurrentProgramItem(): ProgramItem? {
        // Any value other than -1 indexes programItems directly, so a position set outside the
        // list's range throws here.
        return when (adapter.selectedProgramPosition) {
            -1 -> null
            else -> programItems[adapter.selectedProgramPosition]
        }
    }

    fun getCurrentProgramPosition(): Int {
        return adapter.selectedProgramPosition
    }

    fun setCurrentProgram(position: Int) {
        adapter.selectedProgramPosition = position
        // Redraws the rows so the selected mark follows the new position; unlike a tap, this does
        // not call popUpItemClicked.
        adapter.notifyDataSetChanged()
    }

    fun show() {
        // Dismissing first lets show be called while the popup is already open; it reopens below
        // the anchor, shifted down by padding_xsmall truncated to whole pixels.
        dismiss()
        showAsDropDown(
            anchorView, 0,
            context.resources.getDimension(R.dimen.padding_xsmall).toInt(), 0
        )
    }

    companion object {
        fun getInstance(context: Context, anchorView: View, programItems: List<ProgramItem>, popUpItemClicked: (programItem: ProgramItem) -> Unit): ProgramItemPopup {
            val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val view = inflater.inflate(R.layout.layout_filters_popup, null)

            val programsListView = view.findViewById<ListView>(R.id.filters_listview)

            val adapter = ProgramItemAdapter(programItems)
            programsListView.setAdapter(adapter)
            return ProgramItemPopup(context, anchorView, programItems, adapter, programsListView, view, popUpItemClicked)
        }
    }
}
