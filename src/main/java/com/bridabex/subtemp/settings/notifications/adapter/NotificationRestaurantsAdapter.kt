/*
 * Lists stores as rows whose indicator shows whether the store's number is in selectedStores. Row
 * clicks toggle that number and selectAll fills the set, each followed by notifyDataSetChanged so
 * every row redraws against the current set. selectAll assigns a new set, so callers must read
 * selectedStores afterwards rather than keep the set they passed in.
 */
package com.bridabex.subtemp.settings.notifications.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.pojos.Store

class NotificationRestaurantsAdapter(
    private val stores: List<Store>,
    var selectedStores: MutableSet<String>
): BaseAdapter() {
    override fun getCount() = stores.size

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_notification_rule_property_item, parent, false)
        val store = stores[position]
        val descriptionView = view.findViewById<TextView>(R.id.txt_property_description)
        val indicatorView = view.findViewById<ImageView>(R.id.item_selected_indicator)
        // Selection is keyed by store number, so stores sharing a number show and toggle together.
        if (selectedStores.contains(store.number)) {
            indicatorView.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the indicator's space, so the text stays in place.
            indicatorView.visibility = View.INVISIBLE
        }
        descriptionView.text = store.displayName
        // Tapping a row toggles the store's selection
        view.setOnClickListener {
            if (selectedStores.contains(store.number)) {
                selectedStores.remove(store.number)
            } else {
                selectedStores.add(store.number)
            }
            notifyDataSetChanged()
        }
        return view
    }

    fun selectAll() {
        selectedStores = stores.map { it.number }.toMutableSet()
        notifyDataSetChanged()
    }
}
