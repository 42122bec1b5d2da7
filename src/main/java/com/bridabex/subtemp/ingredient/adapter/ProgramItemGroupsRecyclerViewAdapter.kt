/*
 * Shows one row for each program group of a product, displaying the group's current program. The
 * current program is the first enabled item, or the first item if none is enabled. When a group
 * has more than one program, a button opens ProgramItemPopup with the current one marked. A pick
 * is passed with its group to onProgramItemSelected, and the row is then rebound.
 */
package com.bridabex.subtemp.ingredient.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.databinding.LayoutSwitchedProgramGroupBinding
import com.bridabex.subtemp.loadconfiguration.ProgramItemGroup
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.widget.ProgramItemPopup

/**
 * A product's program groups, one row each showing the group's program in use; where a group has
 * more than one, its button lists them and the one picked is reported with its group.
 */
class ProgramItemGroupsRecyclerViewAdapter(
    private val groups: List<ProgramItemGroup>,
    private val context: Context,
    private val onProgramItemSelected: (ProgramItem, ProgramItemGroup) -> Unit
) : RecyclerView.Adapter<ProgramItemGroupsRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(val binding: LayoutSwitchedProgramGroupBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutSwitchedProgramGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]
        val items = group.programItems
        // Each group must hold at least one item, since first() throws on an empty list.
        val current = items.firstOrNull { it.isEnabled } ?: items.first()
        holder.binding.taskTitle.setTitle(current.program.workflowCategory)
        holder.binding.workflowDescription.setTitle(current.program.workflowDescription)
        // A group with a single program has nothing to switch to, so its button is hidden.
        holder.binding.programSwitchBtn.visibility = if (items.size > 1) View.VISIBLE else View.GONE
        holder.binding.programSwitchBtn.setOnClickListener { button ->
            val popup = ProgramItemPopup.getInstance(context, button, items) { selected ->
                onProgramItemSelected(selected, group)
                // Rebinding recomputes current from the items, so the row reflects whatever the
                // callback changed.
                notifyItemChanged(holder.adapterPosition)
            }
            // Marks the shown program in the popup by its index in the group.
            popup.setCurrentProgram(items.indexOf(current))
            popup.show()
        }
    }
}
