package com.bridabex.subtemp.loadconfiguration.dbConversion

import com.bridabex.nomeMp.data.Category
import com.bridabex.nomeMp.data.Container
import com.bridabex.nomeMp.data.Ingredient
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.utils.datetime.clock
import com.bridabex.subtemp.realm.pojos.Store

/**
 * Carries the store's products as the legacy screens configure them (their categories, whether
 * they are measured, their containers) into the shared database that the Nome screens read.
 */
object ZyToNomeDbUseCase {

    @JvmStatic
    fun toNomeDB(store: Store) {
        val storeNumber = store.number
        val database = getDatabase()
        database.transaction {
            // Rows that exist are updated in place: replacing them would delete the rows that
            // refer to them (tasks, containers) with them.
            val categories = database.categoryQueries.selectAll(storeNumber).executeAsList().map { it.key }.toMutableSet()
            val ingredients = database.ingredientQueries.selectAll(storeNumber).executeAsList().associateBy { it.key }
            store.products.forEach { product ->
                val category = product.category
                if (category != null && categories.add(category.key)) {
                    database.categoryQueries.insert(Category(Id(category.key, storeNumber), category.key, storeNumber, category.name, null))
                }
                val ingredientId = Id(product.key, storeNumber)
                val ingredient = ingredients[product.key]
                if (ingredient == null) {
                    database.ingredientQueries.insert(
                        Ingredient(ingredientId, product.key, storeNumber, product.name, product.imageName ?: "",
                            product.zyIngKey, category?.let { Id(it.key, storeNumber) }, product.isMeasurementEnabled)
                    )
                } else if (ingredient.isEnabled != product.isMeasurementEnabled) {
                    database.ingredientQueries.updateEnabled(product.isMeasurementEnabled, ingredient.id)
                }
                product.containers.forEachIndexed { index, container ->
                    database.containerQueries.insert(
                        Container(Id(container.uuid, storeNumber), container.key ?: container.uuid, storeNumber,
                            container.name ?: "", ingredientId, clock.now(), index)
                    )
                }
            }
        }
    }
}
