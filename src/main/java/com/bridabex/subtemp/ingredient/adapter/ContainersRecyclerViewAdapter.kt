/*
 * Lists a product's containers as editable single-line rows, followed, when the user may change
 * store settings, by a footer row that appends a blank container. The adapter edits the caller's
 * list in place. Typing writes the new name into the matching container and reports the whole list
 * through containerSelected. The footer inserts a container with fresh uuid and key and reports
 * through addContainer. pendingRemoval and addData change the list and notify only the
 * RecyclerView. The binding flag on each row keeps setText during binding from counting as a user
 * edit.
 */
package com.bridabex.subtemp.ingredient.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Container
import java.util.UUID

/**
 * A product's containers, each a row whose name can be typed, and below them a row that adds a
 * container. The list given is the one edited: rows added, renamed or removed change it.
 */
class ContainersRecyclerViewAdapter(
    containers: List<Container>,
    private val enabled: Boolean,
    private val multiUnitType: String,
    private val context: Context,
    private val canModifyStoreSettings: Boolean,
    private val listener: OnContainersRecyclerViewListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list passed in must be mutable at runtime, because add and removeAt are called on it.
     */
    private val containers = containers as MutableList<Container>

    interface OnContainersRecyclerViewListener {
        fun addContainer(containers: List<Container>)
        fun containerSelected(containers: List<Container>)
    }

    inner class ViewHolderItem(val nameText: EditText) : RecyclerView.ViewHolder(nameText) {
        /**
         * True only while onBindViewHolder sets the text, so the watcher can ignore that change.
         */
        var binding = false

        init {
            nameText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A row that is being removed or is not yet placed has no position, and its
                    // edits are dropped.
                    if (binding || adapterPosition == RecyclerView.NO_POSITION) return
                    containers[adapterPosition].name = s.toString()
                    listener.containerSelected(containers)
                }
            })
        }
    }

    class ViewHolderFooter(val addText: TextView) : RecyclerView.ViewHolder(addText)

    /**
     * The footer is counted only when editing is allowed. For example, 3 containers give 4 rows,
     * or 3 rows without the footer.
     */
    override fun getItemCount(): Int = containers.size + if (canModifyStoreSettings) 1 else 0

    /**
     * The position just past the last container, which equals containers.size, is the footer.
     */
    override fun getItemViewType(position: Int): Int = if (position < containers.size) TYPE_ITEM else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Converts 12dp to pixels. At a density of 2.0 this gives 24 px of padding on each side of
        // the footer.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return if (viewType == TYPE_ITEM) {
            ViewHolderItem(EditText(parent.context).apply {
                layoutParams = params
                isSingleLine = true
                // Names can be typed only when the user may change store settings. The enabled
                // flag only greys the text.
                isEnabled = canModifyStoreSettings
                setTextColor(ContextCompat.getColor(context, if (enabled) R.color.black else R.color.light_grey))
            })
        } else {
            ViewHolderFooter(TextView(parent.context).apply {
                layoutParams = params
                setPadding(padding, padding, padding, padding)
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderItem) {
            // The flag wraps setText so that refilling a recycled row does not overwrite the
            // container's name or call the listener.
            holder.binding = true
            holder.nameText.setText(containers[position].name)
            holder.binding = false
        } else if (holder is ViewHolderFooter) {
            // With no multiUnitType set, the footer falls back to the generic unit word.
            val type = multiUnitType.ifEmpty { context.getString(R.string.unit) }
            holder.addText.text = context.getString(R.string.add_s, type)
            holder.addText.setOnClickListener {
                val container = Container()
                container.uuid = UUID.randomUUID().toString()
                container.key = UUID.randomUUID().toString()
                container.name = ""
                // Inserting at the old size places the new row just above the footer, which moves
                // down by one.
                addData(container, containers.size)
                listener.addContainer(containers)
            }
        }
    }

    /** Takes the container at the position off the list (the screen offers to undo it). */
    fun pendingRemoval(position: Int) {
        // The position must be a container row, because the footer's position is out of the list's
        // range.
        containers.removeAt(position)
        notifyItemRemoved(position)
    }

    fun addData(container: Container, position: Int) {
        containers.add(position, container)
        notifyItemInserted(position)
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }
}
