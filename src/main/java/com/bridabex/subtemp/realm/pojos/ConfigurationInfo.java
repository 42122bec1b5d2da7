package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;

import java.util.Date;

/**
 * What a store's loaded configuration says about its texts: when its localizable strings were
 * loaded and the languages it offers (comma-separated codes).
 */
public class ConfigurationInfo extends RealmObject {
    private Date localizableStringsDate;
    private String availableLanguages;

    public Date getLocalizableStringsDate() {
        return localizableStringsDate;
    }

    public void setLocalizableStringsDate(Date localizableStringsDate) {
        this.localizableStringsDate = localizableStringsDate;
    }

    public String getAvailableLanguages() {
        return availableLanguages;
    }

    public void setAvailableLanguages(String availableLanguages) {
        this.availableLanguages = availableLanguages;
    }
}
