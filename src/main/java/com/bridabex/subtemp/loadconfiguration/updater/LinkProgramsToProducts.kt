/*
 * Creates ProgramItem records that link each product in the update's store to its measurement
 * programs, using the program item config listed for the product's ztType. updateWithContext walks
 * the products and calls linkProgramsProducts once per product. That call looks programs up by
 * type and categories by key, then creates one ProgramItem for each config entry whose workflowKey
 * matches a program. The item's category comes from the entry's categoryKey, or from the product's
 * own category when the key is empty. Entries with no matching program are logged and skipped.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Log
import com.bridabex.subtemp.utilities.SVError
import com.bridabex.subtemp.utilities.ZYLog

class LinkProgramsToProducts(private val log: Log, private val updateSession: UpdateSession) : BaseUpdater() {

    override fun updateWithContext(context: Context, updateContext: UpdateContext?){
        // A null updateContext leaves the data unchanged.
        if(updateContext==null)
          return
        val store=RealmService.getInstance().copy(updateContext.store) as Store
        for (product in store.products) {
            try {
                linkProgramsProducts(updateContext, product)
            }
            catch (e:SVError){
                // An SVError while linking deletes that product, with the items already made for
                // it, and the loop carries on with the next one.
                RealmService.getInstance().deleteWithoutCascade("product.id", product.id, ProgramItem::class.java)
                RealmService.getInstance().delete(product)
            }
        }

    }

    private fun linkProgramsProducts(updateContext: UpdateContext, product: Product) {

        // The store is copied and both lookup maps are rebuilt on every product call, not once per
        // update.
        val store=RealmService.getInstance().copy(updateContext.store) as Store
        // associateBy keeps the last program when several share a type, so a duplicate type links
        // to that last one.
        val keyProgramMap = store.measurementPrograms.associateBy { it.type }
        val keyCategoryMap = categoriesByKeyWithSet(ArrayList(store.categories))
        // A ztType with no config gives null here, so no items are created and no error is raised.
        val programItems = updateContext.ztProgramItemConfig[product.ztType]
        programItems?.forEach {programItemConfig->
            val program = keyProgramMap[programItemConfig.workflowKey]
            if (program != null) {
                val programItemKey = programItemConfig.categoryKey
                // An empty categoryKey means the product's own category is used.
                if (programItemKey!="") {
                    // The throw leaves items already created for this product in this loop; the
                    // SVError handler in updateWithContext deletes them with the product.
                    val category = keyCategoryMap[programItemKey] ?: throw SVError(-1023, "No category key :" + programItemConfig.categoryKey)
                    // The object is created first and filled in afterwards, so every field below
                    // must be set here.
                    val programItem: ProgramItem = RealmService.getInstance().createObject(ProgramItem::class.java)
                    programItem.product= product
                    programItem.program= program
                    programItem.enabled= programItemConfig.defaultInGroup
                    programItem.group= programItemConfig.group
                    programItem.category=category
                } else {
                    // we are trying to go with the default category from product
                    val category = product.category ?: throw SVError(-1023, "No category key :" + product.category)
                    val programItem: ProgramItem = RealmService.getInstance().createObject(ProgramItem::class.java)
                    programItem.product= product
                    programItem.program= program
                    programItem.enabled= programItemConfig.defaultInGroup
                    programItem.group= programItemConfig.group
                    programItem.category=category
                }
            } else {
                // The entry is skipped and later entries still run.
                ZYLog.log("No Program")
            }
        }



    }
}
