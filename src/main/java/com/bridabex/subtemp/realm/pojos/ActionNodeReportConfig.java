/*
 * Realm model of where an action node appears in the report: a section and a subsection number,
 * with no primary key.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmObject;

/**
 * Where an action node's result is shown in the daily report: its section and subsection.
 */
public class ActionNodeReportConfig extends RealmObject {

    private int reportSection;
    private int reportSubsection;

    public int getReportSection() {
        return reportSection;
    }

    public void setReportSection(int reportSection) {
        this.reportSection = reportSection;
    }

    public int getReportSubsection() {
        return reportSubsection;
    }

    public void setReportSubsection(int reportSubsection) {
        this.reportSubsection = reportSubsection;
    }

    /**
     * Static, so Realm doesn't store it as a column.
     */
    public static final int NUMBER_OF_SECTIONS = 3;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public ActionNodeReportConfig() {
    }

    /**
     * Sets both numbers without checking them against NUMBER_OF_SECTIONS.
     */
    public ActionNodeReportConfig(int reportSection, int reportSubsection) {
        this.reportSection = reportSection;
        this.reportSubsection = reportSubsection;
    }
}
