package com.bridabex.subtemp.ingredient

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.utilities.loadProductImage
import com.bridabex.subtemp.widget.CircularImageView

/**
 * What an item's details screen shows: its name, image, kind and state, then titled groups of
 * lines (its containers or units, the tasks done on it).
 */
data class ItemDetails(
    val name: String,
    val imageName: String,
    val subtitle: String,
    val isEnabled: Boolean,
    val groups: List<Pair<String, List<String>>>,
)

/**
 * Inflates the details layout into parent's frame and fills it in.
 */
fun inflateItemDetails(inflater: LayoutInflater, container: ViewGroup?, details: ItemDetails?): View {
    val view = inflater.inflate(R.layout.fragment_item_details, container, false)
    if (details == null) return view
    val context = view.context
    view.findViewById<TextView>(R.id.itemName).text = details.name
    view.findViewById<TextView>(R.id.itemSubtitle).text = details.subtitle
    view.findViewById<TextView>(R.id.itemStatus).text =
        context.getString(if (details.isEnabled) R.string.item_enabled else R.string.item_disabled)
    view.findViewById<CircularImageView>(R.id.itemIcon).apply {
        loadProductImage(details.imageName)
        disabled = !details.isEnabled
    }
    val list = view.findViewById<LinearLayout>(R.id.detailsList)
    details.groups.filter { it.second.isNotEmpty() }.forEach { (title, lines) ->
        list.addView(TextView(context).apply {
            text = title
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, 24, 0, 8)
        })
        lines.forEach { line -> list.addView(TextView(context).apply { text = line }) }
    }
    return view
}
