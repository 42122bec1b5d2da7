/*
 * Stores one conversion rule as a Realm object: a count of a source measure matched to a count of
 * a target measure, both named by string, together with the ProductMeasure it belongs to. The
 * class only carries the values; any conversion arithmetic happens in code that reads them.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A product's custom conversion between two of its measures.
 */
public class DynamicMeasureInfo extends RealmObject {

    @PrimaryKey
    private String id = java.util.UUID.randomUUID().toString();
    private String sourceMeasureName;
    /**
     * Stored as a whole number, as is targetMeasureCount, so the pair can only express ratios of
     * integers, such as 1 to 12.
     */
    private int sourceMeasureCount;
    private String targetMeasureName;
    private int targetMeasureCount;
    private ProductMeasure productMeasure;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceMeasureName() {
        return sourceMeasureName;
    }

    public void setSourceMeasureName(String sourceMeasureName) {
        this.sourceMeasureName = sourceMeasureName;
    }

    public int getSourceMeasureCount() {
        return sourceMeasureCount;
    }

    public void setSourceMeasureCount(int sourceMeasureCount) {
        this.sourceMeasureCount = sourceMeasureCount;
    }

    public String getTargetMeasureName() {
        return targetMeasureName;
    }

    public void setTargetMeasureName(String targetMeasureName) {
        this.targetMeasureName = targetMeasureName;
    }

    public int getTargetMeasureCount() {
        return targetMeasureCount;
    }

    public void setTargetMeasureCount(int targetMeasureCount) {
        this.targetMeasureCount = targetMeasureCount;
    }

    public ProductMeasure getProductMeasure() {
        return productMeasure;
    }

    public void setProductMeasure(ProductMeasure productMeasure) {
        this.productMeasure = productMeasure;
    }
}
