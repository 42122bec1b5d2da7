/*
 * Pairs a product with its ingredient JSON object; getProductId reads the id straight from
 * product, so product must be non-null when it is called.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import com.bridabex.subtemp.realm.pojos.Product;

import org.json.JSONObject;

public class ProductLocationInfo {
    public Product product;
    public JSONObject zyIngredient;

    public ProductLocationInfo(Product product, JSONObject zyIngredient) {
        this.product = product;
        this.zyIngredient = zyIngredient;
    }

    public int getProductId() {
        return product.getId();
    }
}
