/*
 * Shows the read-only details of one ingredient, found by a key passed in the fragment's
 * arguments. create stores the key in a Bundle, and onCreateView reads it back. onCreateView then
 * builds an ItemDetails for the current store through ingredientDetails and passes it to
 * inflateItemDetails. ingredientDetails loads each table whole for the store and filters it in
 * memory. It gathers the ingredient by key, its category's name, its containers in their set
 * order, and the names of the non-removed tasks assigned to it. An unknown key gives null and an
 * unfilled layout.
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
 * The details of an ingredient of the items list: its category, whether it is enabled, its
 * containers and the tasks done on it.
 */
class IngredientDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fragment built without arguments falls back to the same key as create's default.
        val key = arguments?.getString(ITEM_KEY) ?: ""
        val view = inflateItemDetails(inflater, container, ingredientDetails(EntityManager.currentStore()!!.number, key))
        // The action bar needs the inflated layout's parentView, so it is set up after inflation.
        initActionBar(requireContext(), view.findViewById(R.id.parentView))
        return view
    }

    override fun initActionBar(context: Context, parentView: LinearLayout) {
        super.initActionBar(context, parentView)
        showBackButton()
    }

    companion object {
        private const val ITEM_KEY = "itemKey"

        /** The details of the ingredient with the key; with none, an empty screen. */
        @JvmStatic
        @JvmOverloads
        fun create(itemKey: String = ""): IngredientDetailsFragment = IngredientDetailsFragment().apply {
            arguments = Bundle().apply { putString(ITEM_KEY, itemKey) }
        }

        fun ingredientDetails(storeNumber: String, key: String): ItemDetails? {
            val database = getDatabase()
            // If rows share a key, the first one selectAll returns is used.
            val ingredient = database.ingredientQueries.selectAll(storeNumber).executeAsList().firstOrNull { it.key == key }
                ?: return null
            // The category can be missing (no categoryId, or no matching row). The subtitle is
            // then left blank rather than failing.
            val category = database.categoryQueries.selectAll(storeNumber).executeAsList().firstOrNull { it.id == ingredient.categoryId }
            val containers = database.containerQueries.selectAll(storeNumber).executeAsList()
                .filter { it.ingredientId == ingredient.id }.sortedBy { it.order }.map { it.name }
            // A set of task ids removes duplicate assignments and makes the membership test below
            // cheap.
            val taskIds = database.taskMetaAssignedIngredientQueries.selectAll(storeNumber).executeAsList()
                .filter { it.ingredientId == ingredient.id }.map { it.taskMetaId }.toSet()
            val tasks = database.taskMetaQueries.selectAll(storeNumber).executeAsList()
                .filter { taskIds.contains(it.id) && !it.isRemoved }.map { it.name }
            // Containers come before tasks. inflateItemDetails drops empty groups, so an
            // ingredient with no containers shows only its tasks.
            return ItemDetails(
                ingredient.name, ingredient.imageName, category?.name ?: "", ingredient.isEnabled,
                listOf(getAppString(R.string.containers) to containers, getAppString(R.string.tasks) to tasks)
            )
        }
    }
}
