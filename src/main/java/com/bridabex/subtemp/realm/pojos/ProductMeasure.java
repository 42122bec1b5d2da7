/*
 * Holds one product measure as a Realm record: its id, naming and type strings, links to the
 * product, to a component measure, to units of measure and to two dynamic-measure infos, plus a
 * list of barcode strings. The getters and setters read and write single fields. The static
 * addBarcodes merges a loose collection of barcodes into a measure's list without adding any
 * barcode twice.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * A measure (case, inner, loose, other) a product is counted in, with its barcodes.
 */
public class ProductMeasure extends RealmObject {

    /**
     * A random UUID is made for each new instance, so a measure built locally has a distinct key
     * unless setId replaces it.
     */
    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private String name;
    private String type;
    private Product product;
    /**
     * Links to another ProductMeasure, so measures can form chains of the same class.
     */
    private ProductMeasure componentMeasure;
    private DynamicMeasureInfo customDynamicMeasureInfo;
    /**
     * Starts as an empty list, so getBarcodes on a new object returns a list, not null, unless
     * setBarcodes was given null.
     */
    private RealmList<String> barcodes = new RealmList<>();
    private UnitOfMeasure unitOfMeasure;
    private UnitOfMeasure displayUOM;
    private String measureUOMName;
    private String group;
    /**
     * Defaults to true, so a new measure allows entry until something sets it otherwise.
     */
    private boolean entryAllowed = true;
    private boolean catchWeight;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int warningLimit;
    private DynamicMeasureInfo dynamicMeasureInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ProductMeasure getComponentMeasure() {
        return componentMeasure;
    }

    public void setComponentMeasure(ProductMeasure componentMeasure) {
        this.componentMeasure = componentMeasure;
    }

    public DynamicMeasureInfo getCustomDynamicMeasureInfo() {
        return customDynamicMeasureInfo;
    }

    public void setCustomDynamicMeasureInfo(DynamicMeasureInfo customDynamicMeasureInfo) {
        this.customDynamicMeasureInfo = customDynamicMeasureInfo;
    }

    public RealmList<String> getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(RealmList<String> barcodes) {
        this.barcodes = barcodes;
    }

    /**
     * Adds each barcode of the set that the measure does not hold yet.
     */
    public static void addBarcodes(List<Object> barcodeSet, ProductMeasure productMeasure) {
        // Each element is turned into a string with String.valueOf before the check. The number
        // 123 and the string "123" therefore count as the same barcode, and a null element becomes
        // the text "null". The contains check runs against the list as it grows, so repeats inside
        // barcodeSet are added once: ["A", "A", "B"] on an empty list gives ["A", "B"]. When the
        // measure is a managed Realm object, these adds change stored data and need an open write
        // transaction.
        for (Object barcode : barcodeSet) {
            String code = String.valueOf(barcode);
            if (!productMeasure.getBarcodes().contains(code)) {
                productMeasure.getBarcodes().add(code);
            }
        }
    }

    public UnitOfMeasure getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public UnitOfMeasure getDisplayUOM() {
        return displayUOM;
    }

    public void setDisplayUOM(UnitOfMeasure displayUOM) {
        this.displayUOM = displayUOM;
    }

    public String getMeasureUOMName() {
        return measureUOMName;
    }

    public void setMeasureUOMName(String measureUOMName) {
        this.measureUOMName = measureUOMName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isEntryAllowed() {
        return entryAllowed;
    }

    public void setEntryAllowed(boolean entryAllowed) {
        this.entryAllowed = entryAllowed;
    }

    public boolean isCatchWeight() {
        return catchWeight;
    }

    public void setCatchWeight(boolean catchWeight) {
        this.catchWeight = catchWeight;
    }

    public int getWarningLimit() {
        return warningLimit;
    }

    public void setWarningLimit(int warningLimit) {
        this.warningLimit = warningLimit;
    }

    public DynamicMeasureInfo getDynamicMeasureInfo() {
        return dynamicMeasureInfo;
    }

    public void setDynamicMeasureInfo(DynamicMeasureInfo dynamicMeasureInfo) {
        this.dynamicMeasureInfo = dynamicMeasureInfo;
    }
}
