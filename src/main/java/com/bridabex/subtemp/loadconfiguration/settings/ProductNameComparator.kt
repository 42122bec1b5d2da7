/*
 * Orders products alphabetically by name, ignoring letter case, through one shared instance that
 * callers can reuse.
 */
package com.bridabex.subtemp.loadconfiguration.settings

import com.bridabex.subtemp.realm.pojos.Product

internal class ProductNameComparator : Comparator<Product> {

    override fun compare(p1: Product, p2: Product): Int {
        return p1.name.compareTo(p2.name, true)
    }

    companion object {
        val instance = ProductNameComparator()
    }

}
