/*
 * Shows equipment status rows in a RecyclerView and turns row taps into route events. update
 * replaces the backing list and redraws every row. Each bound holder sets its click listener to
 * push that row's route into one shared subject, which callers observe through routes.
 */
package com.bridabex.subtemp.gotemp360.screens.equipment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.subtemp.gotemp360.view.EquipmentStatusRowViewModel
import com.bridabex.subtemp.gotemp360.view.EquipmentStatusView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EquipmentAdapter(
    private var equipmentsRows: List<EquipmentStatusRowViewModel> = listOf()
) :
    RecyclerView.Adapter<EquipmentAdapter.EquipmentViewHolder>() {

    /**
     * One subject serves all holders; a PublishSubject only delivers taps that happen after a
     * subscriber has attached.
     */
    private val routePublishSubject: PublishSubject<EquipmentRoute> = PublishSubject.create<EquipmentRoute>()
    val routes: Observable<EquipmentRoute> = routePublishSubject

    override fun getItemCount(): Int {
        return equipmentsRows.size
    }

    /**
     * Redraws everything, because no diff is computed between the old and new lists.
     */
    fun update(rows: List<EquipmentStatusRowViewModel>) {
        this.equipmentsRows = rows
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EquipmentViewHolder, position: Int) {
        holder.bind(equipmentsRows[position], routePublishSubject)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentViewHolder {
        return EquipmentViewHolder(EquipmentStatusView(parent.context))

    }

    inner class EquipmentViewHolder(private val containerView: EquipmentStatusView) : RecyclerView.ViewHolder(containerView) {

        fun bind(row: EquipmentStatusRowViewModel, routes: PublishSubject<EquipmentRoute>) {
            // The listener is set again on every bind, so a recycled view emits the route of its
            // current row and not that of an earlier one.
            itemView.setOnClickListener { routes.onNext(row.route) }
            containerView.bind(row)
        }
    }
}
