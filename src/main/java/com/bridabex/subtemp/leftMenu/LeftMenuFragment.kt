package com.bridabex.subtemp.leftMenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.fragment.app.Fragment

import com.bridabex.subtemp.R
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.rxfeedback.getString
import com.bridabex.subtemp.topMenu.bean.RowItem

/**
 * The left menu of MainActivity: one row a screen, Tasks with its two kinds of task below it. A
 * tap on a row without sub-rows asks MainActivity to show that screen; a tap on Tasks opens or
 * closes its sub-rows.
 */
class LeftMenuFragment : Fragment() {

    /** The menu's entries, in the order of the rows (LiveTempFragment names rows by their position). */
    enum class MenuItemId {
        Home,
        Items,
        TempLog,
        ReviewTempLogs,
        Tasks,
        RegularTasks,
        WeeklyTasks,
        Equipment,
        Users
    }

    private lateinit var adapter: LeftMenuExpandableListAdapter

    private var selectedItemId = MenuItemId.Home

    val rowItems: List<RowItem> by lazy {
        listOf(
            RowItem(MenuItemId.Home, R.drawable.left_menu_home, getString(R.string.menu_home)),
            RowItem(MenuItemId.Items, R.drawable.left_menu_items, getString(R.string.menu_items)),
            RowItem(MenuItemId.TempLog, R.drawable.left_menu_temp_log, getString(R.string.menu_temp_log)),
            RowItem(MenuItemId.ReviewTempLogs, R.drawable.left_menu_review, getString(R.string.menu_review_temp_logs)),
            RowItem(
                MenuItemId.Tasks, R.drawable.left_menu_tasks, getString(R.string.menu_tasks),
                subItems = listOf(
                    RowItem(MenuItemId.RegularTasks, R.drawable.left_menu_tasks, getString(R.string.menu_regular_tasks)),
                    RowItem(MenuItemId.WeeklyTasks, R.drawable.left_menu_tasks, getString(R.string.menu_weekly_tasks))
                )
            ),
            RowItem(MenuItemId.Equipment, R.drawable.left_menu_equipment, getString(R.string.menu_equipment)),
            RowItem(MenuItemId.Users, R.drawable.left_menu_users, getString(R.string.menu_users))
        )
    }

    /** How many rows are marked urgent: the number on the action bar's menu button. */
    val urgentItemsCount: Int
        get() = rowItems.count { it.isUrgent } + rowItems.sumOf { row -> row.subItems.count { it.isUrgent } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.left_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<ExpandableListView>(R.id.left_menu_list)
        adapter = LeftMenuExpandableListAdapter(requireContext(), rowItems, selectedItemId)
        list.setAdapter(adapter)
        list.setOnGroupClickListener { _, _, groupPosition, _ ->
            val row = rowItems[groupPosition]
            if (row.subItems.isEmpty()) {
                select(row.itemId)
                false
            } else {
                val expanding = !list.isGroupExpanded(groupPosition)
                adapter.updateExpandedCollapsedMenuItem(row.itemId, expanding)
                // Returning false lets the list open or close the group itself.
                false
            }
        }
        list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            select(rowItems[groupPosition].subItems[childPosition].itemId)
            true
        }
    }

    /** Marks the row of the screen being shown, without opening it. */
    fun updateSelectedItem(itemId: MenuItemId) {
        selectedItemId = itemId
        if (::adapter.isInitialized) {
            adapter.updateSelectedItem(itemId)
        }
    }

    private fun select(itemId: MenuItemId) {
        (activity as MainActivity).onMenuItemSelected(itemId)
    }
}
