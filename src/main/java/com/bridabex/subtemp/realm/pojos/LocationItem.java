/*
 * Joins one Product to one Location, with its own random UUID key, a position with an optional
 * default, and two flags. Because the key is not derived from the product and location, the pair
 * itself is not unique at the storage level.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A product placed at a location, with its position.
 */
public class LocationItem extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private Product product;
    private Location location;
    private double position;
    /**
     * Boxed, so null means no default was given, while position always holds a number and reads 0
     * when unset.
     */
    private Double defaultPosition;
    private boolean isStoreConfigured;
    private boolean isHidden;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public Double getDefaultPosition() {
        return defaultPosition;
    }

    public void setDefaultPosition(Double defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public boolean isStoreConfigured() {
        return isStoreConfigured;
    }

    /**
     * Follows the field name, giving setIsStoreConfigured and isStoreConfigured; setIsHidden and
     * isHidden follow the same pattern.
     */
    public void setIsStoreConfigured(boolean isStoreConfigured) {
        this.isStoreConfigured = isStoreConfigured;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
}
