/*
 * Ties a product to a measurement program within a category, with a group string, an enabled flag
 * and a list of schedule configs that say when the item is due. There is no logic beyond
 * accessors. The enabled flag is readable through both isEnabled and getEnabled, which return the
 * same field.
 */
package com.bridabex.subtemp.realm.pojos;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * A program a product can be measured with, in a category and an optional group of alternatives.
 */
public class ProgramItem extends RealmObject {

    /**
     * The id gets no default value, so it must be set before the object is saved.
     */
    @PrimaryKey
    private String id;
    private Product product;
    private MeasurementProgram program;
    private Category category;
    private String group;
    private boolean enabled;
    /**
     * Starts empty, so a new item has no schedules until some are added; each ScheduleConfig
     * brings its own UUID key.
     */
    private RealmList<ScheduleConfig> scheduleConfigs = new RealmList<>();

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

    public MeasurementProgram getProgram() {
        return program;
    }

    public void setProgram(MeasurementProgram program) {
        this.program = program;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RealmList<ScheduleConfig> getScheduleConfigs() {
        return scheduleConfigs;
    }

    public void setScheduleConfigs(RealmList<ScheduleConfig> scheduleConfigs) {
        this.scheduleConfigs = scheduleConfigs;
    }

    /**
     * Reads the same field as isEnabled, so callers may use either name and get the same answer.
     */
    public boolean getEnabled() {
        return enabled;
    }
}
