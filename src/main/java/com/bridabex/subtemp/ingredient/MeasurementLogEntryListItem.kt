/*
 * Wraps one MeasurementLogEntry so the ingredient list can show it as a row and return its id when
 * tapped. The title, category and image come straight from the entry. The subtitle is looked up by
 * the entry's task meta key in the current store. Clicking hands the stored id, not the entry,
 * back to the hosting list activity.
 */
package com.bridabex.subtemp.ingredient

import com.bridabex.nomeMp.useCase.TaskUseCase
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.settings.notifications.util.getLocalizedCategoryName
import com.bridabex.subtemp.settings.notifications.util.getLocalizedFullItemName
import com.bridabex.subtemp.utilities.EntityManager

class MeasurementLogEntryListItem(
    private val mle: MeasurementLogEntry,
    private val mleId: String,
) : ProductListItemInterface {

    override val isActive: Boolean
        get() = true
    override val isActivable: Boolean
        get() = true

    /**
     * Editing is not supported: start does nothing and end always reports false.
     */
    override fun startEditing(ingredientFragment: IngredientFragment) {}

    override fun endEditing(ingredientFragment: IngredientFragment): Boolean {
        return false
    }

    override val title: String
        get() = mle.getLocalizedFullItemName()
    override val subtitle: String
        get() = TaskUseCase.loadTaskMetas(
            EntityManager.currentStore().number,
            setOf(mle.taskMetaKey)
        ).firstOrNull()?.name ?: ""

    override val categoryName: String
        get() = mle.getLocalizedCategoryName()
    override val imageName: String
        get() = mle.itemImageName

    override fun handleClick(ingredientFragment: IngredientFragment) {
        // Expects the fragment to be attached to a MeasurementLogEntryListActivity; the cast and
        // !! throw otherwise.
        val activity = ingredientFragment.activity as MeasurementLogEntryListActivity?
        activity!!.dismissWithChooseItem(mleId)
    }

}
