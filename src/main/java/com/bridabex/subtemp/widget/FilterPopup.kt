/*
 * Shows a drop-down list of filters below an anchor view where exactly one filter is meant to be
 * selected. A tap on an unselected row rebuilds the list with only that row selected, pushes it to
 * the adapter, then reports the row's event through `onFilterChanged`. Any tap, including one on
 * the selected row, closes the popup. `updateFilters` replaces the list from outside without
 * reporting an event.
 */
package com.bridabex.subtemp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import com.bridabex.subtemp.R

@SuppressLint("InflateParams")
class FilterPopup<Event>(
    private val context: Context,
    private val anchorView: View,
    private var filters: List<FilterData<Event>> = emptyList()
) : PopupWindow(
    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.layout_filters_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT, true
) {

    var onFilterChanged: ((Event) -> Unit)? = null

    /**
     * The adapter starts with the constructor's list; later changes reach it only through
     * `adapter.update`.
     */
    private val adapter = FilterListAdapter(filters, context)

    init {
        isOutsideTouchable = true
        isTouchable = true
        // A background drawable is set together with outside touch so that touches outside the
        // window dismiss it.
        setBackgroundDrawable(BitmapDrawable())

        contentView.apply {
            val listView = findViewById<ListView>(R.id.filters_listview)
            listView.adapter = adapter
            listView.setOnItemClickListener { _, _, position, _ ->
                if (!filters[position].selected) {
                    // For example, tapping row 2 of three gives selected flags false, false, true,
                    // whatever they were before.
                    filters = filters.mapIndexed { index, filter -> filter.copy(selected = index == position) }
                    adapter.update(filters)
                    onFilterChanged?.invoke(filters[position].event)
                }
                dismiss()
            }
        }
    }

    fun show() {
        // Dismissing first lets a repeated call re-anchor the popup rather than stack a second
        // one. It opens with a vertical offset of `padding_xsmall`.
        dismiss()
        showAsDropDown(
            anchorView,
            0,
            context.resources.getDimension(R.dimen.padding_xsmall).toInt(),
            0
        )
    }

    fun updateFilters(newFilters: List<FilterData<Event>>) {
        this.filters = newFilters
        adapter.update(filters)
    }
}
