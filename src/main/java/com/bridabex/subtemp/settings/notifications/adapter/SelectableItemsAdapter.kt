package com.bridabex.subtemp.settings.notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.databinding.LayoutNotificationRulePropertyItemBinding

/**
 * The rows of a recipients list (e-mail addresses, phone numbers), each marked when selected, and
 * after them one row that adds a recipient ([addRow] makes it). A tap on a row goes to [onItemClicked]
 * with its position, one on the last row to [onAddClicked].
 */
class SelectableItemsAdapter(
    private val items: () -> List<String>,
    private val isSelected: (Int) -> Boolean,
    private val addRow: (LayoutInflater, ViewGroup) -> View,
    private val onItemClicked: (Int) -> Unit,
    private val onAddClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items().size + 1

    override fun getItemViewType(position: Int): Int = if (position < items().size) ITEM else ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM) Holder(LayoutNotificationRulePropertyItemBinding.inflate(inflater, parent, false).root)
        else Holder(addRow(inflater, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ADD) {
            holder.itemView.setOnClickListener { onAddClicked() }
            return
        }
        val row = LayoutNotificationRulePropertyItemBinding.bind(holder.itemView)
        row.txtPropertyDescription.text = items()[position]
        row.itemSelectedIndicator.visibility = if (isSelected(position)) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onItemClicked(holder.adapterPosition) }
    }

    private companion object {
        const val ITEM = 0
        const val ADD = 1
    }
}
