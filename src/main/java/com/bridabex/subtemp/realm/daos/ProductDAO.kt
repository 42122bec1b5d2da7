package com.bridabex.subtemp.realm.daos

import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Constants
import io.realm.Realm

class ProductDAO(realm: Realm) : BaseDAO<Product, Int>(realm) {

    /**
     * The containers of the store's measured products that a temperature sensor can measure: those
     * of products with an enabled temperature program.
     */
    fun supportedAutoMeasurementContainers(store: Store): List<Container> =
        realm.where(Product::class.java).equalTo("store.id", store.id).equalTo("measurementEnabled", true).findAll()
            .filter { product ->
                product.supportedProgramItems.any {
                    it.isEnabled && it.program?.mainMeasurementVariable == Constants.MeasurementVariable.TEMPERATURE
                }
            }
            .flatMap { it.containers }
}
