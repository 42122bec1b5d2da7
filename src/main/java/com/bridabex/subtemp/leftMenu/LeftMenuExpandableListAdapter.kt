/*
 * Feeds a two-level expandable menu list. Each RowItem in dataList is a group row, and its
 * subItems are that group's child rows; both kinds of row are inflated from the same
 * left_menu_list_item layout. Group rows show a title, an icon and an expand glyph, and are
 * colored as urgent or by whether they match selectedItemId. Child rows show only a title, with
 * the same selection highlight. The owner keeps the rows in sync through updateSelectedItem and
 * updateExpandedCollapsedMenuItem, which store new ids and then call notifyDataSetChanged so every
 * visible row is rebuilt.
 */
package com.bridabex.subtemp.leftMenu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.topMenu.bean.RowItem

class LeftMenuExpandableListAdapter(private val context: Context,
                                    private val dataList: List<RowItem>, private var selectedItemId: MenuItemId,
                                    private var expandedItemId: MenuItemId? = null) : BaseExpandableListAdapter() {

    /**
     * Written only by updateExpandedCollapsedMenuItem. Inside getGroupView the parameter of the
     * same name shadows this field, so the glyph there follows the state the list passes in.
     */
    var isExpanded: Boolean = false

    private fun isSelected(rowItem: RowItem): Boolean {
        return selectedItemId == rowItem.itemId
    }

    override fun getChild(listPosition: Int, expandedListPosition: Int): RowItem {
        return this.dataList[listPosition].subItems[expandedListPosition]
    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        // The id is the position within the group alone, so ids repeat across groups; for example,
        // the first child of every group has id 0. hasStableIds returns false.
        return expandedListPosition.toLong()
    }

    override fun getChildView(listPosition: Int, expandedListPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val rowItem = getChild(listPosition, expandedListPosition)
        // Reuses a recycled row when the list passes one in, and inflates a new one only when none
        // is given.
        if (convertView == null) {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.left_menu_list_item, null)
        }

        val gridItem = convertView!!.findViewById<View>(R.id.left_menu_item) as RelativeLayout
        val item = convertView.findViewById<View>(R.id.title) as TextView
        val indicator = convertView.findViewById<View>(R.id.groupIndicator) as TextView
        // Child rows share the group layout but never expand, so the glyph slot is hidden.
        indicator.visibility = View.INVISIBLE

        item.text = rowItem.title
        // Both branches set a color, so a recycled view never keeps the highlight from the row it
        // showed before.
        gridItem.setBackgroundColor(if (isSelected(rowItem)) getColor(R.color.slidingMenuSelected) else Color.TRANSPARENT)
        return convertView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return this.dataList[listPosition].subItems.size
    }

    override fun getGroup(listPosition: Int): RowItem {
        return this.dataList[listPosition]
    }

    override fun getGroupCount(): Int {
        return this.dataList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val rowItem = getGroup(listPosition)
        if (convertView == null) {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.left_menu_list_item, null)
        }

        val gridItemLayout = convertView!!.findViewById<View>(R.id.left_menu_item) as RelativeLayout
        val gridItemText = convertView.findViewById<View>(R.id.title) as TextView
        val expandIndicator = convertView.findViewById<View>(R.id.groupIndicator) as TextView
        val gridItemIcon = convertView.findViewById<View>(R.id.icon) as ImageView
        val hasSubItems = rowItem.subItems.isNotEmpty()
        // The glyph text is still set below, but it is visible only when the group has sub items.
        expandIndicator.visibility = if (hasSubItems) View.VISIBLE else View.INVISIBLE
        // A group whose itemId equals expandedItemId shows the first glyph while expanded and the
        // second glyph otherwise. In the else branch the ids never match, so every other group
        // gets the second glyph.
        val indicator = if (rowItem.itemId == expandedItemId) {
            if (isExpanded) "\u25BC" else "\u25B6\uFE0E"
        } else {
            if (rowItem.itemId == expandedItemId) "" else "\u25B6\uFE0E"
        }
        expandIndicator.text = indicator

        gridItemText.text = rowItem.title
        gridItemIcon.setImageResource(rowItem.imageId)

        // Urgent styling replaces the selection highlight, so a selected urgent row still shows
        // the alert background.
        if (rowItem.isUrgent) {
            // Clears the icon tint that a recycled non-urgent row would otherwise carry over.
            gridItemIcon.setColorFilter(Color.TRANSPARENT)
            gridItemText.setTextColor(Color.RED)
            gridItemLayout.setBackgroundColor(getColor(R.color.slidingMenuAlert))
        } else {
            gridItemIcon.setColorFilter(getColor(R.color.slidingMenuIconTint))
            gridItemText.setTextColor(getColor(R.color.slideMenuItemText))
            gridItemLayout.setBackgroundColor(if (isSelected(rowItem)) getColor(R.color.slidingMenuSelected) else Color.TRANSPARENT)
        }

        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    /**
     * Passing null matches no group, so every group then shows the second glyph.
     */
    fun updateExpandedCollapsedMenuItem(expandedCollapsedItemId: MenuItemId?, isExpanded: Boolean) {
        this.expandedItemId = expandedCollapsedItemId
        this.isExpanded = isExpanded
        notifyDataSetChanged()
    }

    fun updateSelectedItem(selectedItemId: MenuItemId) {
        this.selectedItemId = selectedItemId
        notifyDataSetChanged()
    }
}
