/*
 * Writes a store's configuration through RealmService and the DAOs in the steps the updaters take:
 * store, categories, a product with a container, a program with the item linking it to the
 * product, and a product without a program. It then reads everything back through StoreManager,
 * ProductManager and ProductDAO. Each write links objects fetched with findNoCopy after the
 * previous one, so the steps must run in this order.
 */
package com.bridabex.subtemp.realm

import com.bridabex.subtemp.database.manager.ProductManager
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.realm.daos.MeasurementProgramDAO
import com.bridabex.subtemp.realm.daos.ProductDAO
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A store's configuration stored the way the configuration updaters store it (RealmService and
 * the DAOs) is read back through the managers the screens use.
 */
@RunWith(RobolectricTestRunner::class)
class StoreConfigurationTest {

    @Test
    fun configurationStoredByTheUpdatersIsReadBackByTheManagers() {
        val service = RealmService.getInstance()
        service.update { realm ->
            val store = realm.createObject(Store::class.java, 7)
            // Authorized, so authorizedStoresSortedByNumber lists it.
            store.number = "4711"
            store.isAuthorized = true
        }
        // The managed store, used as the link target in the writes below.
        val store = service.findNoCopy("id", 7, Store::class.java)

        // Categories, as CategoryUpdater stores them.
        val categories = listOf("COLD" to "Cold", "HOT" to "Hot").mapIndexed { i, (key, name) ->
            Category().apply { id = i + 1; this.key = key; this.name = name; this.store = store }
        }
        // Ids 1 and 2 come from index i + 1. The list order is the order checked on
        // readStore.categories.
        service.insertOrUpdate(categories)
        val hot = service.findNoCopy("key", "HOT", Category::class.java)

        // A product with a container, as ProductUpdater and the container editor store them.
        service.update {
            // Id 100 is read back later through fetchProductById.
            val product = service.createObject(Product::class.java, 100)
            product.key = "SOUP"
            product.name = "Soup"
            product.category = hot
            product.store = store
            product.isMeasurementEnabled = true
            // The container gets no key of its own and is reached only through the product's
            // containers list.
            val container = service.createObject(Container::class.java)
            container.key = "POT"
            container.name = "Pot"
            product.containers.add(container)
        }
        val soup = service.findNoCopy("id", 100, Product::class.java)

        // A program and the item that links the product to it, as ProgramUpdater and
        // LinkProgramsToProducts store them.
        service.update { realm ->
            val program = service.createObject(MeasurementProgram::class.java)
            program.key = "HOT_HOLD"
            program.type = "HotHolding"
            program.storeId = store.id
            program.mainMeasurementVariable = Constants.MeasurementVariable.TEMPERATURE
            // min 60 is read back at the end as 60 degrees Celsius.
            program.min = 60f
            program.max = 90f
            val item = service.createObject(ProgramItem::class.java)
            item.product = soup
            // Looks the program up by key and store id inside the same transaction that created
            // it.
            item.program = MeasurementProgramDAO(realm).getProgramByKey("HOT_HOLD", store.id)
            item.category = hot
            item.enabled = true
        }
        // A product without a program.
        service.update {
            // Unlike soup, bread has no category, no measurement flag and no program item.
            val bread = service.createObject(Product::class.java, 101)
            bread.key = "BREAD"
            bread.store = store
        }

        // Only 4711 is listed, so no other authorized store exists in this run's Realm.
        assertEquals(listOf("4711"), StoreManager.authorizedStoresSortedByNumber().map { it.number })
        val readStore = StoreManager.storeWithNumber("4711")!!
        assertEquals(listOf("COLD", "HOT"), readStore.categories.map { it.key })
        assertEquals(listOf("HOT_HOLD"), readStore.measurementPrograms.map { it.key })

        val product = ProductManager.fetchProductById(100)
        assertEquals("Hot", product.category.name)
        // Soup is eligible, since it has measurement enabled and a linked program item; bread on
        // the next line is not.
        assertTrue(ProductManager.isEligibleForMeasurement(product).isEligible)
        assertFalse(ProductManager.isEligibleForMeasurement(ProductManager.fetchProductById(101)).isEligible)
        // Of the store's two products, only soup is kept.
        assertEquals(listOf(product), ProductManager.getEligibleProducts(readStore.products))
        val program = product.supportedProgramItems.single().program
        assertEquals("HOT_HOLD", program.key)
        // Compared with a delta of 0, so the stored 60f must come back exactly.
        assertEquals(60f, program.minTemperature.celciusValue, 0f)
        // POT, the container of the one measured product.
        assertEquals(listOf("POT"), ProductDAO(RealmService.getmRealm()).supportedAutoMeasurementContainers(readStore).map { it.key })
        // nbUnits is never set above, so 1 is the product's default.
        assertEquals(1, product.nbUnits)
    }
}
