/*
 * Shows an equipment documents screen as one RecyclerView list of mixed row kinds. Each row model
 * maps to an integer view type, then to a layout and a holder that fills it. getItemViewType and
 * onCreateViewHolder must use the same constants, because onBindViewHolder casts the row at each
 * position to the model its holder expects. update swaps in a whole new list and redraws it. Taps
 * on link rows go into one PublishSubject, exposed as the routes Observable, so a subscriber only
 * gets taps made after it subscribes.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.utilities.loadImage

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EquipmentDocsAdapter(
    private var equipmentDocsRows: List<EquipmentDocsRowViewModel>
) : RecyclerView.Adapter<EquipmentDocsAdapter.ViewHolder>() {

    /**
     * Starts with an empty list, so getItemCount is 0 until update is called.
     */
    constructor() : this(equipmentDocsRows = emptyList())

    /**
     * View type ids: getItemViewType returns them and onCreateViewHolder switches on them. They
     * only need to be distinct from each other.
     */
    companion object {
        private const val HeaderView = 1
        private const val Section = 2
        private const val GeneralInfoRow = 3
        private const val LinksRow = 4
        private const val InfoRow = 5
        private const val NotAvailableRow = 6
    }

    /**
     * One subject is shared by every link holder. It emits on the thread that runs the click
     * listener, which is the main thread.
     */
    private val routePublishSubject: PublishSubject<EquipmentDocsRoute> = PublishSubject.create()
    val routes: Observable<EquipmentDocsRoute> = routePublishSubject

    override fun getItemCount(): Int = equipmentDocsRows.size

    override fun getItemViewType(position: Int): Int {
        // This when is an expression with no else branch, so every row subtype must be listed. A
        // new subtype will not compile until it has a constant here and a branch in
        // onCreateViewHolder.
        return when (equipmentDocsRows[position]) {
            is EquipmentDocsRowViewModel.HeaderView -> HeaderView
            is EquipmentDocsRowViewModel.Section -> Section
            is EquipmentDocsRowViewModel.GeneralInfoRow -> GeneralInfoRow
            is EquipmentDocsRowViewModel.LinksRow -> LinksRow
            is EquipmentDocsRowViewModel.InfoRow -> InfoRow
            is EquipmentDocsRowViewModel.NotAvailableRow -> NotAvailableRow
        }
    }

    /**
     * The list is stored as given. notifyDataSetChanged then rebinds every visible row, with no
     * item animations.
     */
    fun update(rows: List<EquipmentDocsRowViewModel>) {
        equipmentDocsRows = rows
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each cast depends on the holder having been built for this position's view type. If the
        // two mappings drift apart, the cast throws ClassCastException. Only link rows get the
        // subject.
        when (holder) {
            is ViewHolder.HeaderView -> holder.bind(equipmentDocsRows[position] as EquipmentDocsRowViewModel.HeaderView)
            is ViewHolder.SectionViewHolder -> holder.bind(equipmentDocsRows[position] as EquipmentDocsRowViewModel.Section)
            is ViewHolder.GeneralInfoViewHolder -> holder.bind(equipmentDocsRows[position] as EquipmentDocsRowViewModel.GeneralInfoRow)
            is ViewHolder.LinksRowViewHolder -> holder.bind(equipmentDocsRows[position] as EquipmentDocsRowViewModel.LinksRow, routePublishSubject)
            is ViewHolder.InfoViewHolder -> holder.bind(equipmentDocsRows[position] as EquipmentDocsRowViewModel.InfoRow)
            is ViewHolder.NotAvailableRowViewHolder -> holder.bind(equipmentDocsRows[position] as EquipmentDocsRowViewModel.NotAvailableRow)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false inflates with the parent's layout params without attaching, since
        // RecyclerView attaches the view itself. The else branch throws and is reached only if a
        // constant from getItemViewType has no branch here.
        return when(viewType) {
            HeaderView -> ViewHolder.HeaderView(LayoutInflater.from(parent.context).inflate(R.layout.row_equipment_docs_header, parent, false))
            Section -> ViewHolder.SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_equipment_docs_section, parent, false))
            GeneralInfoRow -> ViewHolder.GeneralInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_equipment_docs_general_info, parent, false))
            LinksRow -> ViewHolder.LinksRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_equipment_docs_links, parent, false))
            InfoRow -> ViewHolder.InfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_equipment_docs_info, parent, false))
            NotAvailableRow -> ViewHolder.NotAvailableRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_equipment_docs_na, parent, false))
            else -> throw NotImplementedError()
        }
    }

    /**
     * Sealed, so the when in onBindViewHolder can cover every holder. Views are looked up once per
     * holder and reused on each rebind.
     */
    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class HeaderView(containerView: View) : ViewHolder(containerView) {
            val equipmentDocsTitle: TextView = containerView.findViewById(R.id.equipmentDocsTitle)
            val equipmentDocsImageView: ImageView = containerView.findViewById(R.id.equipmentDocsImageView)
            val equipmentDocsDescription: TextView = containerView.findViewById(R.id.equipmentDocsDescription)

            fun bind(headerRow: EquipmentDocsRowViewModel.HeaderView) {
                equipmentDocsTitle.text = headerRow.title
                equipmentDocsImageView.loadImage(headerRow.imageType)
                equipmentDocsDescription.text = headerRow.description
            }
        }

        class SectionViewHolder(containerView: View) : ViewHolder(containerView) {
            val sectionIconImage: ImageView = containerView.findViewById(R.id.sectionIconImage)
            val sectionTitle: TextView = containerView.findViewById(R.id.sectionTitle)

            fun bind(section: EquipmentDocsRowViewModel.Section) {
                sectionIconImage.loadImage(section.imageType)
                sectionTitle.text = section.title
            }
        }

        class GeneralInfoViewHolder(containerView: View) : ViewHolder(containerView) {
            val serialValue: TextView = containerView.findViewById(R.id.serialValue)
            val restaurantValue: TextView = containerView.findViewById(R.id.restaurantValue)
            val warrantyStartsValue: TextView = containerView.findViewById(R.id.warrantyStartsValue)
            val warrantyEndsValue: TextView = containerView.findViewById(R.id.warrantyEndsValue)
            val daysLeftText: TextView = containerView.findViewById(R.id.daysLeftText)

            fun bind(generalInfoRow: EquipmentDocsRowViewModel.GeneralInfoRow) {
                serialValue.text = generalInfoRow.serialNumber
                restaurantValue.text = generalInfoRow.restaurantNumber
                warrantyStartsValue.text = generalInfoRow.warrantyStartsDate
                warrantyEndsValue.text = generalInfoRow.warrantyEndsDate
                daysLeftText.text = generalInfoRow.daysLeftString
                // The colour is set on every bind, so a recycled holder never keeps the previous
                // row's colour.
                daysLeftText.setTextColor(generalInfoRow.daysLeftColor.getColor())
            }
        }

        class LinksRowViewHolder(containerView: View) : ViewHolder(containerView) {
            val docsLinksText: TextView = containerView.findViewById(R.id.docsLinksText)

            fun bind(linkRow: EquipmentDocsRowViewModel.LinksRow, routes: PublishSubject<EquipmentDocsRoute>) {
                docsLinksText.text = linkRow.title
                // The listener is replaced on every bind. A recycled holder therefore emits the
                // route of the row it shows now, not of an earlier one.
                itemView.setOnClickListener { routes.onNext(linkRow.route) }
            }
        }

        class InfoViewHolder(containerView: View) : ViewHolder(containerView) {
            val supportTitle: TextView = containerView.findViewById(R.id.supportTitle)
            val supportContactNumerText: TextView = containerView.findViewById(R.id.supportContactNumberText)

            fun bind(infoRow: EquipmentDocsRowViewModel.InfoRow) {
                supportTitle.text = infoRow.title
                supportContactNumerText.text = infoRow.info
            }
        }

        class NotAvailableRowViewHolder(containerView: View) : ViewHolder(containerView) {
            val notAvailableTitle: TextView = containerView.findViewById(R.id.notAvailableTitle)

            fun bind(notAvailableRow: EquipmentDocsRowViewModel.NotAvailableRow) {
                // Uses the no_s_available string resource as a format pattern, with the row title
                // as its only argument.
                notAvailableTitle.text = String.format(getString(R.string.no_s_available), notAvailableRow.title)
            }
        }
    }
}
