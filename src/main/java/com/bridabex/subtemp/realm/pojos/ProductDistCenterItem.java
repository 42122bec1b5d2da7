/*
 * Pairs a product with a distribution center item as a Realm object under its own int primary key.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Links a product to a distribution center item by their ids.
 */
public class ProductDistCenterItem extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Both sides are held as int ids rather than object links, so reaching the Product or
     * DistCenterItem takes a separate lookup; each reads 0 until set.
     */
    private int productId;
    private int distCenterItemId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getDistCenterItemId() {
        return distCenterItemId;
    }

    public void setDistCenterItemId(int distCenterItemId) {
        this.distCenterItemId = distCenterItemId;
    }
}
