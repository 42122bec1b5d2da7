/*
 * Holds one storage location of a store as a Realm object. Besides an int primary key, it has a
 * key, name, flags and image name, optional POS keys, a sort position with an optional default,
 * the owning Store, and a Category reference. It has only plain accessors, so ordering and any use
 * of the flags are left to the code that reads these fields.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A storage location of a store (front, cooler, freezer...).
 */
public class Location extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String name;
    private String flags;
    private String imageName;
    /**
     * Boxed Integer, as is exportPOSKey, so a location without a POS key stores null rather than
     * 0.
     */
    private Integer posKey;
    private Integer exportPOSKey;
    /**
     * The primitive position reads 0 when unset, while defaultPosition is a Double that stays null
     * until a value is set.
     */
    private double position;
    private Double defaultPosition;
    private Store store;
    private Category virtualCategory;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Integer getPosKey() {
        return posKey;
    }

    public void setPosKey(Integer posKey) {
        this.posKey = posKey;
    }

    public Integer getExportPOSKey() {
        return exportPOSKey;
    }

    public void setExportPOSKey(Integer exportPOSKey) {
        this.exportPOSKey = exportPOSKey;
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

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public Category getVirtualCategory() {
        return virtualCategory;
    }

    public void setVirtualCategory(Category virtualCategory) {
        this.virtualCategory = virtualCategory;
    }
}
