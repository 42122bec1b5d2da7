/*
 * Presents a Product as an ingredient-list row whose title, subtitle and active state come from
 * the product and its measurement eligibility. startEditing copies the stored enabled state into a
 * pending flag. handleClick flips that flag while editing, or otherwise opens the details screen.
 * endEditing writes the flag back only if it changed, so the three are meant to run in that order.
 */
package com.bridabex.subtemp.ingredient

import android.util.Log
import com.bridabex.subtemp.R
import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.settings.notifications.util.LocalizationUtil
import com.bridabex.subtemp.settings.notifications.util.getLocalizedItemName
import java.util.UUID

/**
 * Implementation of ProductListItemInterface class for products
 */
class ProductListItem(private val product: Product, productId: Int): ProductListItemInterface {
    /**
     * Resolved once at construction, so later changes to the product's program items are not
     * reflected here.
     */
    private val program: MeasurementProgram? = measuremetProgramForProduct

    // Editing data
    private var isEnabled: Boolean = false
    /**
     * While true, isEnabled holds the user's pending choice and isActive reports it instead of the
     * stored state.
     */
    private var isEditing: Boolean = false

    var productId: Int = 0

    override val isActivable: Boolean
        get() = true


    init {
        this.productId = productId
    }


    override fun startEditing(ingredientFragment: IngredientFragment) {
        isEditing = true
        isEnabled = isProductEnabled
    }

    override fun endEditing(ingredientFragment: IngredientFragment): Boolean {
        isEditing = false

        // Skips all writes when the toggle ends where it started, e.g. toggled on and then off
        // again.
        if (isEnabled != isProductEnabled) {
            product.setMeasurementEnabled(isEnabled)

            // Since we are suppose to have (with this one) only one containers
            // We assume every enabled product has a container, and if it is disabled, no container
            RealmService.getInstance().update {
                Log.v("End Edit Products", "Creating default config for product" + product.name)
                val container = RealmService.getInstance().createObject(Container::class.java)
                // A container with a random key and empty name is attached only when enabling a
                // product that has none; disabling leaves existing containers in place.
                if (isEnabled && product.containers.count() == 0) {
                    container!!.key = UUID.randomUUID().toString()
                    container!!.name = ""

                    product.containers.add(container)
                }

            }
        }
        return false
    }

    /**
     * Prefers the first enabled supported item's program; if none is enabled, the first item's
     * program; with no items, null.
     */
    private val measuremetProgramForProduct: MeasurementProgram?
        get() {
            val supportedProgramItems = product.supportedProgramItems

            for (programItem in supportedProgramItems) {
                if (programItem.isEnabled) {
                    return programItem.program
                }
            }

            return if (supportedProgramItems.size > 0) supportedProgramItems.first().program else null
        }

    private val isProductEnabled: Boolean
        get() {
            // Enabled means eligible and at least one unit, so an eligible product with nbUnits 0
            // counts as disabled.
            return (ProductManager.isEligibleForMeasurement(product)).isEligible && product.nbUnits > 0
        }


    override val categoryName: String
        get() {
            return LocalizationUtil.localizeCategory(product.category.name)
        }

    override val imageName: String
        get() {
            return product.imageName ?: ""
        }

    override val subtitle: String
        get() {
            val eligibility = ProductManager.isEligibleForMeasurement(product)

            // Outside editing, an eligible product with 3 units reads "Qty: 3 / " plus the program
            // description; editing drops the quantity; ineligible products show the reason.
            return if (eligibility.isEligible) {
                if (program != null) {
                    if (isEditing) program!!.detailedDescription else "Qty: " + product.nbUnits + " / " + program!!.detailedDescription
                } else "N/A"
            } else eligibility.reason
        }

    override val title: String
        get() {
            return product.getLocalizedItemName()
        }

    override fun handleClick(ingredientFragment: IngredientFragment) {
        val eligibility = ProductManager.isEligibleForMeasurement(product)

        // In edit mode a click only flips the pending flag; ineligible products ignore clicks
        // outside edit mode.
        if (isEditing) {
            isEnabled = !isEnabled
        } else if (eligibility.isEligible){
            // CLEAN UP HERE (Cancel some stuff from the previous fragment)
            ingredientFragment.cleanUp()

            val newFragment = ProductDetailsFragment.newInstance(product.id)
            val transaction = ingredientFragment.activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.main_frame, newFragment)
            transaction.addToBackStack(null)

            // Commit the transaction
            transaction.commit()
        }
    }

    override val isActive: Boolean
        get() {
            return if (isEditing) isEnabled else isProductEnabled
        }

}
