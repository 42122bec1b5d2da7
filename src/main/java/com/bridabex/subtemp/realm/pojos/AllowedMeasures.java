/*
 * Realm model that, for one pairing of category and location, says which of the case, inner, loose
 * and other measures are allowed; it holds only fields and their plain accessors, with no logic of
 * its own.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Which measures (case, inner, loose, other) a category allows at a location.
 */
public class AllowedMeasures extends RealmObject {

    /**
     * Integer primary key supplied by the caller.
     */
    @PrimaryKey
    private int id;
    /**
     * Links to the category and location; nothing here keeps one record per pair.
     */
    private Category category;
    private Location location;
    /**
     * Each flag defaults to false, so a record that was never set up allows none of the four
     * measures.
     */
    private boolean caseAllowed;
    private boolean innerAllowed;
    private boolean looseAllowed;
    private boolean otherAllowed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isCaseAllowed() {
        return caseAllowed;
    }

    public void setCaseAllowed(boolean caseAllowed) {
        this.caseAllowed = caseAllowed;
    }

    public boolean isInnerAllowed() {
        return innerAllowed;
    }

    public void setInnerAllowed(boolean innerAllowed) {
        this.innerAllowed = innerAllowed;
    }

    public boolean isLooseAllowed() {
        return looseAllowed;
    }

    public void setLooseAllowed(boolean looseAllowed) {
        this.looseAllowed = looseAllowed;
    }

    public boolean isOtherAllowed() {
        return otherAllowed;
    }

    public void setOtherAllowed(boolean otherAllowed) {
        this.otherAllowed = otherAllowed;
    }
}
