/*
 * Displays a list of day-of-week rows and turns taps on them into recurrence events. The owner
 * pushes new rows through update, which swaps the list and redraws every row. Each row is inflated
 * into a view holder whose bind sets the title, the selection indicator and the text color. Taps
 * are forwarded as the row's own checkChangedEvent into a shared subject, which outside code reads
 * through events.
 */
package com.bridabex.subtemp.nome.weeklyTasksFlow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.nomeMp.flows.weeklyTasks.EditTaskRecurrenceEvent
import com.bridabex.nomeMp.flows.weeklyTasks.EditTaskRecurrenceViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.databinding.LayoutNotificationRulePropertyItemBinding
import com.bridabex.subtemp.rxfeedback.getColor

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EditTaskRecurrencesAdapter(

    private var rows: List<EditTaskRecurrenceViewModel.DayOfWeekItem> = listOf(),

    ) : RecyclerView.Adapter<EditTaskRecurrencesAdapter.EditTaskRecurrenceViewHolder>() {
    /**
     * A PublishSubject delivers only to current subscribers, so taps made before anyone subscribes
     * to events are dropped.
     */
    private val eventsPublishSubject = PublishSubject.create<EditTaskRecurrenceEvent>()
    val events: Observable<EditTaskRecurrenceEvent> = eventsPublishSubject
    override fun getItemCount(): Int {
        return rows.count()
    }

    fun update(rows: List<EditTaskRecurrenceViewModel.DayOfWeekItem>) {
        this.rows = rows
        // The whole list is replaced without diffing, so all visible rows are rebound.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EditTaskRecurrenceViewHolder, position: Int) {
        holder.bind(rows[position],this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditTaskRecurrenceViewHolder {

        val binding = LayoutNotificationRulePropertyItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return EditTaskRecurrenceViewHolder(binding)
    }

    class EditTaskRecurrenceViewHolder(

        val binding: LayoutNotificationRulePropertyItemBinding

        ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(dayOfWeekItem: EditTaskRecurrenceViewModel.DayOfWeekItem, adapter: EditTaskRecurrencesAdapter) {

            binding.txtPropertyDescription.text = dayOfWeekItem.title
            binding.itemSelectedIndicator.visibility = if (dayOfWeekItem.isSelected) View.VISIBLE else View.GONE

            // Both branches set a color because holders are recycled; otherwise a reused row would
            // keep the previous item's color.
            if(dayOfWeekItem.isColorGrey){
                binding.txtPropertyDescription.setTextColor(getColor(R.color.common_text_hint))
            }else{
                binding.txtPropertyDescription.setTextColor(getColor(R.color.common_text))
            }
            // The listener is replaced on every bind so a recycled row emits the event of the item
            // it now shows.
            binding.root.setOnClickListener {
                adapter.eventsPublishSubject.onNext(dayOfWeekItem.checkChangedEvent)
            }
        }
    }
}
