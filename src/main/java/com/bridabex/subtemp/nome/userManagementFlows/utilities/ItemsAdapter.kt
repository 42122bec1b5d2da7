/*
 * Shows a flat list of section headers and item rows in a RecyclerView, choosing each row's layout
 * and holder from the row's type. Each view type code is produced in getItemViewType, matched in
 * onCreateViewHolder, and relied on by the casts in onBindViewHolder, so all three must agree for
 * a given position. Holders keep a reference to the adapter so their click listeners can either
 * push events into its shared subject or call the onRowItemClick callback. Row state only changes
 * when update supplies a new list, which rebinds every visible holder.
 */
package com.bridabex.subtemp.nome.userManagementFlows.utilities

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.nomeMp.flows.ingredients.ItemsEvent
import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.color
import com.bridabex.subtemp.utilities.dp
import com.bridabex.subtemp.utilities.loadProductImage
import com.bridabex.subtemp.widget.CircularImageView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ItemsAdapter(
        private var rows: List<ItemsViewModel.RowType> = listOf(),
        private val onRowItemClick: (ItemsViewModel.RowType.Item) -> Unit
) : RecyclerView.Adapter<ItemsAdapter.ItemsViewHolder>() {
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; they must stay distinct or
     * sections and items would get the wrong holder.
     */
    companion object {
        const val Section = 1
        const val Row = 2
    }

    /**
     * Holders emit into this subject, and subscribers receive only events emitted after they
     * subscribe.
     */
    private val eventsPublishSubject = PublishSubject.create<ItemsEvent>()
    /**
     * Exposed as a plain Observable so outside code can listen but cannot emit.
     */
    val events: Observable<ItemsEvent> = eventsPublishSubject

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (rows[position]) {
            is ItemsViewModel.RowType.Section -> Section
            is ItemsViewModel.RowType.Item -> Row
        }
    }

    /**
     * Replaces the whole list, and notifyDataSetChanged rebinds every visible row without per-item
     * change animations.
     */
    fun update(rows: List<ItemsViewModel.RowType>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemsViewHolder, position: Int) {
        when (holder) {
            is ItemsViewHolder.SectionViewHolder -> {
                // The cast holds because getItemViewType gave this position the Section code,
                // which created a SectionViewHolder.
                val section = rows[position] as ItemsViewModel.RowType.Section
                holder.bind(section, this)
            }
            is ItemsViewHolder.RowViewHolder -> {
                val item = rows[position] as ItemsViewModel.RowType.Item
                holder.bind(item, this)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemsViewHolder {
        return when (viewType) {
            Section -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.order_settings_category_section, parent, false)
                ItemsViewHolder.SectionViewHolder(view)
            }

            Row -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_alphabet, parent, false)
                ItemsViewHolder.RowViewHolder(view)
            }

            else -> throw NotImplementedError()
        }
    }

    sealed class ItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class RowViewHolder(itemView: View) : ItemsViewHolder(itemView) {
            /**
             * The checkbox is shown only in editing mode, and the blue highlight appears only when
             * the row is both editing and enabled.
             */
            fun bind(item: ItemsViewModel.RowType.Item, adapter: ItemsAdapter) {
                val editing = item.isEditing
                val enabled = item.isEnabled

                with(itemView) {
                    findViewById<CheckBox>(R.id.checkSelector).visibility = if (editing) View.VISIBLE else View.GONE
                    findViewById<CheckBox>(R.id.checkSelector).isChecked = enabled
                    findViewById<LinearLayout>(R.id.container).setBackgroundColor(
                        if (editing && enabled) ContextCompat.getColor(context, R.color.blue_selected_row) else Color.TRANSPARENT
                    )

                    findViewById<TextView>(R.id.textView1).text = item.title
                    findViewById<TextView>(R.id.textView2).text = item.subtitle

                    // Indent the icon according to the item's nesting level
                    val margin = 8.dp.toPx() + (item.level * 12.dp.toPx())
                    // The margin is 8.dp.toPx() plus level times 12.dp.toPx(); at level 2 that is
                    // 8 + 2 × 12 = 32 dp worth of pixels. Reassigning layoutParams afterwards
                    // makes the view apply the new margin.
                    val params = findViewById<CircularImageView>(R.id.itemIcon).layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        margin,
                        0,
                        0,
                        0
                    )
                    findViewById<CircularImageView>(R.id.itemIcon).layoutParams = params
                    findViewById<CircularImageView>(R.id.itemIcon).loadProductImage(item.imageName)

                    // Text colour and the icon's disabled look follow isEnabled, whether or not
                    // the row is editing.
                    val textColor = if (item.isEnabled) R.color.black.color else R.color.grey.color
                    findViewById<TextView>(R.id.textView1).setTextColor(textColor)
                    findViewById<TextView>(R.id.textView2).setTextColor(textColor)
                    findViewById<CircularImageView>(R.id.itemIcon).disabled = !item.isEnabled
                    // The checkbox ignores taps so the row's listener handles them; its checked
                    // state changes only when a new list arrives through update.
                    findViewById<CheckBox>(R.id.checkSelector).isClickable = false

                    // The listener is set again on each bind so it captures the current item.
                    // While editing, a tap emits the item's checkChangedEvent; otherwise it calls
                    // onRowItemClick.
                    setOnClickListener {
                        if (item.isEditing) {
                            adapter.eventsPublishSubject.onNext(item.checkChangedEvent)
                        } else {
                            adapter.onRowItemClick.invoke(item)
                        }
                    }

                }
            }
        }

        class SectionViewHolder(itemView: View) : ItemsViewHolder(itemView) {
            fun bind(section: ItemsViewModel.RowType.Section, adapter: ItemsAdapter) {
                with(itemView) {
                    findViewById<TextView>(R.id.title).text = section.categoryName
                    // A ToggleButton flips its own checked state when tapped, so expanded only
                    // takes effect again on the next bind.
                    findViewById<ToggleButton>(R.id.discloseButton).isChecked = section.expanded
                    findViewById<ToggleButton>(R.id.discloseButton).visibility = View.VISIBLE
                    // Indent the disclose button according to the section's nesting level
                    val margin = 8.dp.toPx() + (section.level * 12.dp.toPx())
                    // Uses the same indentation formula as item rows, applied to the disclose
                    // button.
                    val params = findViewById<ToggleButton>(R.id.discloseButton).layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        margin,
                        0,
                        0,
                        0
                    )
                    findViewById<ToggleButton>(R.id.discloseButton).layoutParams = params
                    findViewById<ToggleButton>(R.id.discloseButton).setOnClickListener {
                        adapter.eventsPublishSubject.onNext(section.toggleEvent)
                    }
                    // The title and the disclose button emit the same toggleEvent, so tapping
                    // either one toggles the section.
                    findViewById<TextView>(R.id.title).setOnClickListener {
                        adapter.eventsPublishSubject.onNext(section.toggleEvent)
                    }
                }
            }
        }
    }
}
