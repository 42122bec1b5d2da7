/*
 * Holds one item of a distribution center's order guide. It carries keys that link it to other
 * item catalogs, and text fields such as codes, flags and excluded areas kept as raw strings. It
 * also holds pack sizes and units and a reference to its DistCenter. The only derived value is
 * getDisplayPackKey, which joins the item key with the display pack unit.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An order-guide item of a distribution center.
 */
public class DistCenterItem extends RealmObject {

    @PrimaryKey
    private int id;
    private String key;
    private String zyInvKey;
    private String subShopProductKey;
    private String itemDescription;
    /**
     * Kept as text rather than a boolean; the code here gives no meaning to its values.
     */
    private String active;
    private String codes;
    private String flags;
    private String excludeAreas;
    private String replacedByItem;
    /**
     * Read by isParent and written by setParent; the field itself keeps the is prefix.
     */
    private boolean isParent;
    private double packPerCase;
    /**
     * Primitive, so an unset pack size reads as 0, unlike displayPackSize, which is a Double and
     * can be null.
     */
    private double packSize;
    private String packUOM;
    /**
     * Boxed so that an absent display pack size is stored as null; getDisplayPackKey ignores this
     * size and looks only at displayPackUOM.
     */
    private Double displayPackSize;
    private String displayPackUOM;
    private String eachUOM;
    private DistCenter distCenter;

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

    public String getZyInvKey() {
        return zyInvKey;
    }

    public void setZyInvKey(String zyInvKey) {
        this.zyInvKey = zyInvKey;
    }

    public String getSubShopProductKey() {
        return subShopProductKey;
    }

    public void setSubShopProductKey(String subShopProductKey) {
        this.subShopProductKey = subShopProductKey;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getExcludeAreas() {
        return excludeAreas;
    }

    public void setExcludeAreas(String excludeAreas) {
        this.excludeAreas = excludeAreas;
    }

    public String getReplacedByItem() {
        return replacedByItem;
    }

    public void setReplacedByItem(String replacedByItem) {
        this.replacedByItem = replacedByItem;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean isParent) {
        this.isParent = isParent;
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

    public Double getDisplayPackSize() {
        return displayPackSize;
    }

    public void setDisplayPackSize(Double displayPackSize) {
        this.displayPackSize = displayPackSize;
    }

    public String getDisplayPackUOM() {
        return displayPackUOM;
    }

    public void setDisplayPackUOM(String displayPackUOM) {
        this.displayPackUOM = displayPackUOM;
    }

    public String getEachUOM() {
        return eachUOM;
    }

    public void setEachUOM(String eachUOM) {
        this.eachUOM = eachUOM;
    }

    public DistCenter getDistCenter() {
        return distCenter;
    }

    public void setDistCenter(DistCenter distCenter) {
        this.distCenter = distCenter;
    }

    /**
     * The key of the item's display pack (the item key and the display pack's unit); null when
     * the item has no display pack.
     */
    public String getDisplayPackKey() {
        // Example: key "A12" with displayPackUOM "CS" gives "A12/CS". A null unit gives null,
        // while a null key with a unit gives "null/CS" through string concatenation.
        return displayPackUOM == null ? null : key + "/" + displayPackUOM;
    }
}
