/*
 * Shows SensorViewModel rows as SensorView items and turns a tap on a row into Event.SensorClicked
 * with that row's device and last status, sent out on events. Callers replace the list through
 * update. events is backed by a PublishSubject, so a subscriber gets only the taps made after it
 * subscribes.
 */
package com.bridabex.subtemp.gotemp360.flows.mainflow

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.Event
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Sensor rows; a tap on a row opens that sensor's details.
 */
class SensorsAdapter(private var rows: List<SensorViewModel> = listOf()) :
    RecyclerView.Adapter<SensorsAdapter.SensorViewHolder>() {

    private val clicks: PublishSubject<Event> = PublishSubject.create()
    val events: Observable<Event> = clicks

    /** Replaces the whole list and redraws every row. */
    fun update(rows: List<SensorViewModel>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SensorViewHolder =
        SensorViewHolder(SensorView(parent.context))

    override fun onBindViewHolder(holder: SensorViewHolder, position: Int) {
        val row = rows[position]
        // The listener is set again on every bind and captures this position's row, so a recycled
        // view reports the row it shows now, not the one it showed before.
        holder.itemView.setOnClickListener { clicks.onNext(Event.SensorClicked(row.equipment, row.sensorStatus)) }
        (holder.itemView as SensorView).bind(row)
    }

    class SensorViewHolder(view: SensorView) : RecyclerView.ViewHolder(view)
}
