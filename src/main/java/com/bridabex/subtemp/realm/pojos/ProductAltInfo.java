/*
 * Keeps a product's alternate item details as a Realm object: a link back to the product, a name,
 * pack counts and size, conversion factors, override strings and item identifiers. Every member is
 * a plain getter or setter, so nothing is converted or computed here.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The alternate item information of a product (another item that stands in for it).
 */
public class ProductAltInfo extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Product.altInfo points the other way; setting either side leaves the other unchanged.
     */
    private Product product;
    private String name;
    /**
     * Pack counts and sizes are doubles stored as given; this class multiplies nothing, so no case
     * total is derived here.
     */
    private double packPerCase;
    private double packSize;
    private String packUOM;
    /**
     * Both conversion factors are plain doubles that read 0 until set, and this class never
     * applies them.
     */
    private double standardConvFactor;
    private String standardOverrideUOM;
    /**
     * A long, the same type as Product's field of the same name.
     */
    private long subExInventoryItemId;
    private String subShopIngredient;
    private double uomConvFactor;
    private String wisr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPackPerCase() {
        return packPerCase;
    }

    public void setPackPerCase(double packPerCase) {
        this.packPerCase = packPerCase;
    }

    public double getPackSize() {
        return packSize;
    }

    public void setPackSize(double packSize) {
        this.packSize = packSize;
    }

    public String getPackUOM() {
        return packUOM;
    }

    public void setPackUOM(String packUOM) {
        this.packUOM = packUOM;
    }

    public double getStandardConvFactor() {
        return standardConvFactor;
    }

    public void setStandardConvFactor(double standardConvFactor) {
        this.standardConvFactor = standardConvFactor;
    }

    public String getStandardOverrideUOM() {
        return standardOverrideUOM;
    }

    public void setStandardOverrideUOM(String standardOverrideUOM) {
        this.standardOverrideUOM = standardOverrideUOM;
    }

    public long getSubExInventoryItemId() {
        return subExInventoryItemId;
    }

    public void setSubExInventoryItemId(long subExInventoryItemId) {
        this.subExInventoryItemId = subExInventoryItemId;
    }

    public String getSubShopIngredient() {
        return subShopIngredient;
    }

    public void setSubShopIngredient(String subShopIngredient) {
        this.subShopIngredient = subShopIngredient;
    }

    public double getUomConvFactor() {
        return uomConvFactor;
    }

    public void setUomConvFactor(double uomConvFactor) {
        this.uomConvFactor = uomConvFactor;
    }

    public String getWisr() {
        return wisr;
    }

    public void setWisr(String wisr) {
        this.wisr = wisr;
    }
}
