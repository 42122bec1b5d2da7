/*
 * Realm model of a product category belonging to a store, with its display name, image name,
 * ordering position and settings such as the recognition failure popup group and the virtual flag.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A product category of a store's configuration.
 */
public class Category extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * A plain field separate from the id primary key, not kept unique by Realm.
     */
    private String key;
    private String name;
    private String imageName;
    /**
     * Read only through isVirtual(); defaults to false.
     */
    private boolean isVirtual;
    /**
     * A boxed Integer, so it can be null; assigning getPosKey() to an int then throws
     * NullPointerException.
     */
    private Integer posKey;
    /**
     * A long defaulting to 0; nothing here keeps positions unique within a store.
     */
    private long position;
    /**
     * Null until set.
     */
    private String recognitionFailurePopupGroup;
    private String wisr_cat;
    /**
     * Link to the owning store; null until set, and Realm clears it to null when that store is
     * deleted.
     */
    private Store store;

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    /** The same as setIsVirtual: the setter of the isVirtual property for Kotlin callers. */
    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public Integer getPosKey() {
        return posKey;
    }

    public void setPosKey(Integer posKey) {
        this.posKey = posKey;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getRecognitionFailurePopupGroup() {
        return recognitionFailurePopupGroup;
    }

    public void setRecognitionFailurePopupGroup(String recognitionFailurePopupGroup) {
        this.recognitionFailurePopupGroup = recognitionFailurePopupGroup;
    }

    public String getWisr_cat() {
        return wisr_cat;
    }

    public void setWisr_cat(String wisr_cat) {
        this.wisr_cat = wisr_cat;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
