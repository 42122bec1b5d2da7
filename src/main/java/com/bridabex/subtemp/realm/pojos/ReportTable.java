/*
 * Describes one table of a store's daily report: an id and key, a display name and header title, a
 * position among tables, the owning store's numeric id, a report type kept as text, a category
 * title setting and two display flags. The class holds accessors only. Ordering tables and picking
 * those of one store are left to whoever queries these records.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A daily-report table of a store's programs.
 */
public class ReportTable extends RealmObject {

    @PrimaryKey
    private String id;
    private String key;
    private String name;
    /**
     * Position of this table among the store's tables; as a primitive it reads 0 when unset, so
     * unset tables tie at 0.
     */
    private int order;
    /**
     * The store is referenced by its int id rather than a link to a Store object, so lookups by
     * store compare this number.
     */
    private int storeId;
    private String headerTitle;
    /**
     * The report type is kept in string form; turning it into any typed value happens outside this
     * class.
     */
    private String dailyReportTypeString;
    /**
     * The two display flags are primitives and read false until set.
     */
    private boolean showPlaten;
    private boolean showAmountCooked;
    private String categoryTitleDisplay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getDailyReportTypeString() {
        return dailyReportTypeString;
    }

    public void setDailyReportTypeString(String dailyReportTypeString) {
        this.dailyReportTypeString = dailyReportTypeString;
    }

    public boolean getShowPlaten() {
        return showPlaten;
    }

    public void setShowPlaten(boolean showPlaten) {
        this.showPlaten = showPlaten;
    }

    public boolean getShowAmountCooked() {
        return showAmountCooked;
    }

    public void setShowAmountCooked(boolean showAmountCooked) {
        this.showAmountCooked = showAmountCooked;
    }

    public String getCategoryTitleDisplay() {
        return categoryTitleDisplay;
    }

    public void setCategoryTitleDisplay(String categoryTitleDisplay) {
        this.categoryTitleDisplay = categoryTitleDisplay;
    }
}
