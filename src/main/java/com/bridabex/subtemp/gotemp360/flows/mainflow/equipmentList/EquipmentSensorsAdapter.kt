/*
 * Shows EquipmentRowViewModel rows as EquipmentSensorsStatusView items and turns a tap on a row
 * into Event.EquipmentClicked for that row's container, sent out on events. update swaps in a new
 * list and redraws all rows. The PublishSubject behind events replays nothing, so a subscriber
 * gets only the taps made after it subscribes.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Equipment rows with their sensors; a tap on a row opens that equipment's details.
 */
class EquipmentSensorsAdapter(private var rows: List<EquipmentRowViewModel> = listOf()) :
    RecyclerView.Adapter<EquipmentSensorsAdapter.EquipmentViewHolder>() {

    private val clicks: PublishSubject<Event> = PublishSubject.create()
    val events: Observable<Event> = clicks

    /** Replaces the whole list and redraws every row. */
    fun update(rows: List<EquipmentRowViewModel>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder =
        EquipmentViewHolder(EquipmentSensorsStatusView(parent.context))

    override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
        val row = rows[position]
        // The listener is replaced on every bind and captures this row, so a recycled view reports
        // the equipment it now shows.
        holder.itemView.setOnClickListener { clicks.onNext(Event.EquipmentClicked(row.equipment)) }
        (holder.itemView as EquipmentSensorsStatusView).bind(row)
    }

    class EquipmentViewHolder(view: EquipmentSensorsStatusView) : RecyclerView.ViewHolder(view)
}
