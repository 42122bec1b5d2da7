/*
 * Shows the regular task rows that the shared regular tasks flow supplies, and turns taps on them
 * into that flow's events. The flow's view code calls update with each new list of rows, and the
 * adapter redraws from it. Each bind sets a row entirely from its Row: text, colours, check box,
 * highlight and click listener. Every row publishes into the adapter's one subject, so a single
 * subscription to events receives taps from all rows, across any number of updates.
 */
package com.bridabex.subtemp.nome.regularTasksFlow

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.nomeMp.flows.regularTasks.RegularTaskEvent
import com.bridabex.nomeMp.flows.regularTasks.RegularTasksViewModel
import com.bridabex.subtemp.R
import com.bridabex.subtemp.widget.CircularImageView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The regular tasks, one row each. A tap on a row toggles it while editing and opens its details
 * otherwise; either way its event is published on events.
 */
class RegularTasksAdapter : RecyclerView.Adapter<RegularTasksAdapter.RegularTaskViewHolder>() {

    /**
     * Empty until the first update, so the list starts blank; update replaces it as a whole.
     */
    private var rows: List<RegularTasksViewModel.Row> = listOf()

    /**
     * Created once per adapter, so a subscriber to events keeps receiving taps across updates; a
     * PublishSubject buffers nothing, so taps made before anyone subscribes are lost.
     */
    private val eventsPublishSubject = PublishSubject.create<RegularTaskEvent>()
    val events: Observable<RegularTaskEvent> = eventsPublishSubject

    /**
     * No diff is computed, so every visible row is bound again, including rows that did not
     * change.
     */
    fun update(rows: List<RegularTasksViewModel.Row>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegularTaskViewHolder =
        RegularTaskViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_alphabet, parent, false))

    /**
     * Indexing rows directly is valid because getItemCount reports rows.size for the same list.
     */
    override fun onBindViewHolder(holder: RegularTaskViewHolder, position: Int) {
        holder.bind(rows[position], eventsPublishSubject)
    }

    class RegularTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(row: RegularTasksViewModel.Row, events: PublishSubject<RegularTaskEvent>) {
            with(itemView) {
                // The shared row layout has an icon that task rows never show.
                findViewById<CircularImageView>(R.id.itemIcon).visibility = View.GONE
                findViewById<TextView>(R.id.textView1).text = row.title
                findViewById<TextView>(R.id.textView2).text = row.subtitle
                // Disabled tasks are grey and enabled ones black, whether or not the list is being
                // edited.
                val textColor = ContextCompat.getColor(context, if (row.isEnabled) R.color.black else R.color.grey)
                findViewById<TextView>(R.id.textView1).setTextColor(textColor)
                findViewById<TextView>(R.id.textView2).setTextColor(textColor)
                // The check box only appears while editing. It is not clickable, so a tap on it
                // reaches the row's listener; its checked state changes only when a new row comes
                // back through update.
                findViewById<CheckBox>(R.id.checkSelector).visibility = if (row.isEditing) View.VISIBLE else View.GONE
                findViewById<CheckBox>(R.id.checkSelector).isChecked = row.isEnabled
                findViewById<CheckBox>(R.id.checkSelector).isClickable = false
                // While editing, the enabled rows are highlighted; outside editing, no row is.
                findViewById<LinearLayout>(R.id.container).setBackgroundColor(
                    if (row.isEditing && row.isEnabled) ContextCompat.getColor(context, R.color.blue_selected_row) else Color.TRANSPARENT
                )
                // The listener is replaced on every bind, so a recycled view always sends the
                // events of the row it shows now.
                setOnClickListener {
                    events.onNext(if (row.isEditing) row.checkChangedEvent else row.selectEvent)
                }
            }
        }
    }
}
