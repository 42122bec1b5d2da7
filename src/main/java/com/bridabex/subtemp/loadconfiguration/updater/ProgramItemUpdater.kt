/*
 * Creates program items that link each product in the store to the measurement programs and
 * categories its configuration names. updateWithContext walks the products of a copied store and
 * calls linkProgramsProducts for each one. That method looks up every program configuration for
 * the product's ztType, resolves the program by workflow key and the category by key or by the
 * product's own category, then creates a ProgramItem with its schedules in Realm. A category that
 * cannot be resolved raises SVError, and the caller then removes the product together with its
 * items.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.utilities.Log
import com.bridabex.subtemp.utilities.SVError
import com.bridabex.subtemp.utilities.ZYLog

class ProgramItemUpdater(private val log: Log, private val updateSession: UpdateSession) :
    BaseUpdater() {
    private fun linkProgramsProducts(context: UpdateContext, product: Product) {

        val mutableStore = RealmService.getInstance().copy(context.store)
        val measurementPrograms = mutableStore.measurementPrograms
        // Programs are keyed by type so they can be matched against workflow keys; if two programs
        // share a type, the later one wins.
        val programsMapping = measurementPrograms.associateBy { it.type }
        val categories = mutableStore.categories.toList().categoriesByKeyWithSet()
        val ztType = product.ztType

        // A ztType absent from the configuration creates no items, and a workflow key with no
        // matching program only logs.
        context.ztProgramItemConfig[ztType]?.forEach { programConfig ->
            programsMapping[programConfig.workflowKey]?.let { program ->
                val category = if (programConfig.categoryKey.isNotEmpty()) {
                    categories[programConfig.categoryKey]
                        ?: throw SVError(-1023, "No category key :${programConfig.categoryKey}")
                } else {
                    product.category
                        ?: throw SVError(-1023, "No category key :${programConfig.categoryKey}")
                }

                android.util.Log.d(
                    "ProgramItemUpdater",
                    "Updating product: \n" +
                            "Category key: ${category.name}" +
                            "\nProduct: ${product.name}" +
                            "\nProduct key: ${product.key}"
                )

                val programItem = RealmService.getInstance()
                    .createObject(ProgramItem::class.java)!!
                programItem.apply {
                    this.product = product
                    this.program = program
                    this.enabled = programConfig.defaultInGroup
                    this.group = programConfig.group
                    this.category = category

                    // add schedules
                    programConfig.scheduleConfigs.forEach { scheduleConfig ->
                        this.scheduleConfigs.add(RealmService.getmRealm().copyToRealm(scheduleConfig))
                    }
                }
                ZYLog.log("Done Updating programItem $ztType")
            } ?: kotlin.run {
                ZYLog.log("No Program")
            }
        }
    }

    override fun updateWithContext(context: Context?, updateContext: UpdateContext?) {
        if (updateContext != null) {
            val mutableStore = RealmService.getInstance().copy(updateContext.store)
            mutableStore.products.apply {
                forEach { product ->
                    try {
                        linkProgramsProducts(updateContext, product)
                    } catch (e: SVError) {
                        // remove the product, and the items already made for it, when its category cannot be resolved
                        RealmService.getInstance().deleteWithoutCascade("product.id", product.id, ProgramItem::class.java)
                        RealmService.getInstance().delete(product)
                    }
                }
            }
        }

    }
}
