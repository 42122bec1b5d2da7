/*
 * Pairs one product with one vendor under an int primary key, with a key string beside them; the
 * class holds only field accessors.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A product's information from one vendor.
 */
public class ProductVendorInfo extends RealmObject {

    /**
     * The int key has no default and reads 0 until set, so each new record needs setId with a
     * distinct value before it is saved.
     */
    @PrimaryKey
    private int id;
    private String key;
    private Product product;
    private Vendor vendor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }
}
