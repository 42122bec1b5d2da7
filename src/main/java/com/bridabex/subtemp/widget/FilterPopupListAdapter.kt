/*
 * Turns a list of FilterData into list rows. update replaces the whole list and then tells the
 * view to draw its rows again.
 */
package com.bridabex.subtemp.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.bridabex.subtemp.databinding.LayoutFilterViewBinding

/**
 * The rows of a [FilterPopup]: each choice's title, with a tick on the chosen one.
 */
class FilterListAdapter<Event>(
    private var filters: List<FilterData<Event>>,
    private val context: Context
) : BaseAdapter() {

    fun update(filters: List<FilterData<Event>>) {
        this.filters = filters
        notifyDataSetChanged()
    }

    override fun getCount(): Int = filters.size

    override fun getItem(position: Int): FilterData<Event> = filters[position]

    /**
     * Ids are positions, so a row's id changes when update reorders the list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is rebound rather than inflated again. Inflating with false leaves it to
        // the list to attach the row.
        val binding = convertView?.let { LayoutFilterViewBinding.bind(it) }
            ?: LayoutFilterViewBinding.inflate(LayoutInflater.from(context), parent, false)
        val filter = filters[position]
        binding.filterName.text = filter.title
        // INVISIBLE rather than GONE keeps the tick's space, so a row's layout doesn't shift when
        // its choice changes.
        binding.tick.visibility = if (filter.selected) View.VISIBLE else View.INVISIBLE
        return binding.root
    }
}
