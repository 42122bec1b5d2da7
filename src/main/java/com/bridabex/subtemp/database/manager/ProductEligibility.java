/*
 * Pairs a product with its MeasurementEligibility in a single holder. The fields are
 * package-private, so only classes in this package read them.
 */
package com.bridabex.subtemp.database.manager;

import com.bridabex.subtemp.realm.pojos.Product;

public class ProductEligibility {
    Product product;
    MeasurementEligibility measurementEligibility;

    public ProductEligibility() {
    }

    public ProductEligibility(Product product, MeasurementEligibility measurementEligibility) {
        super();
        this.product = product;
        this.measurementEligibility = measurementEligibility;
    }
}
