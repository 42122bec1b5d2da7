/*
 * Shows the read-only details of one kind of equipment, found by a key passed in the fragment's
 * arguments. create stores the key in a Bundle, and onCreateView reads it back. onCreateView then
 * builds an ItemDetails for the current store through equipmentDetails and hands it to
 * inflateItemDetails. equipmentDetails loads each table whole for the store and filters it in
 * memory: the type by its key, its units in their set order, and the names of the tasks assigned
 * to the type. An unknown key gives null, which leaves the inflated layout unfilled.
 */
package com.bridabex.subtemp.ingredient

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.main.BaseFragment
import com.bridabex.subtemp.rxfeedback.getString as getAppString
import com.bridabex.subtemp.utilities.EntityManager

/**
 * The details of a kind of equipment of the items list: its description, whether it is enabled,
 * the store's units of it and the tasks done on it.
 */
class EquipmentDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fragment built without arguments falls back to the same key as create's default.
        val key = arguments?.getString(ITEM_KEY) ?: ""
        val view = inflateItemDetails(inflater, container, equipmentDetails(EntityManager.currentStore()!!.number, key))
        // The action bar comes after inflation because it is built into the layout's parentView.
        initActionBar(requireContext(), view.findViewById(R.id.parentView))
        return view
    }

    override fun initActionBar(context: Context, parentView: LinearLayout) {
        super.initActionBar(context, parentView)
        // The base bar is set up first, and the back button is then shown on it.
        showBackButton()
    }

    companion object {
        private const val ITEM_KEY = "itemKey"

        /** The details of the kind of equipment with the key; with none, an empty screen. */
        @JvmStatic
        @JvmOverloads
        fun create(itemKey: String = ""): EquipmentDetailsFragment = EquipmentDetailsFragment().apply {
            arguments = Bundle().apply { putString(ITEM_KEY, itemKey) }
        }

        fun equipmentDetails(storeNumber: String, key: String): ItemDetails? {
            val database = getDatabase()
            // If rows share a key, the first one selectAll returns is used.
            val type = database.equipmentTypeQueries.selectAll(storeNumber).executeAsList().firstOrNull { it.key == key }
                ?: return null
            val units = database.equipmentQueries.selectAll(storeNumber).executeAsList()
                .filter { it.equipmentTypeId == type.id }.sortedBy { it.order }.map { it.name }
            // The task ids are kept as a set, so duplicate assignments collapse and each lookup in
            // the next filter is cheap.
            val taskIds = database.taskMetaAssignedEquipmentTypeQueries.selectAll(storeNumber).executeAsList()
                .filter { it.equipmentTypeId == type.id }.map { it.taskMetaId }.toSet()
            // Tasks flagged isRemoved are left out even when they are still assigned to the type.
            val tasks = database.taskMetaQueries.selectAll(storeNumber).executeAsList()
                .filter { taskIds.contains(it.id) && !it.isRemoved }.map { it.name }
            // Units come before tasks. inflateItemDetails skips empty groups, so a type with no
            // units shows only its tasks.
            return ItemDetails(
                type.name, type.imageName, type.description, type.isEnabled,
                listOf(getAppString(R.string.units) to units, getAppString(R.string.tasks) to tasks)
            )
        }
    }
}
