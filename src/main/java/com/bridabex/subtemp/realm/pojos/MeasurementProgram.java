/*
 * Holds one measurement program as a Realm object. It carries keys and the owning store id,
 * descriptive text, flags for how its sessions behave, and a value range with an ideal sub-range.
 * It also holds the action-node graph (a root, a legacy root and a node list), plus legacy session
 * types and report tables. The main measurement variable is stored as a string key and converted
 * to and from Constants.MeasurementVariable by its own getter and setter, and the range bounds can
 * be read as Temperature objects. Every other member is a plain field accessor.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.utilities.Constants;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * A measurement program (workflow): what is measured, its valid range and the graph of action nodes its sessions run.
 */
public class MeasurementProgram extends RealmObject {

    @PrimaryKey
    private String uuid;
    private String key;
    /**
     * A plain int id rather than a Store reference, so the store is found by querying with this
     * value.
     */
    private int storeId;
    private String type;
    private String workflowDescription;
    private String repetition;
    private boolean shouldUseProbe;
    /**
     * The raw form of the main variable; setting it through setMainMeasurementVariable keeps it a
     * string that fromString can read back.
     */
    private String mainMeasurementVariableKey;
    private String imageName;
    private String workflowCategory;
    private String unitOfMeasure;
    /**
     * min and max bound the range, and idealMin and idealMax bound the ideal one; all are floats
     * that default to 0, so an unset range reads as 0 to 0.
     */
    private float min;
    private float max;
    private float idealMin;
    private float idealMax;
    private boolean simultaneousSessionsAllowed;
    private boolean shouldEnterAmountCooked;
    private boolean automaticallyNavigateToActionsScreen;
    private boolean shouldSpecifyPlaten;
    private boolean shouldSpecifyItemName;
    private boolean itemLess;
    /**
     * The root and legacyRootActionNode are independent references, and no code here requires
     * either to appear in actionNodes.
     */
    private ActionNode rootActionNode;
    private ActionNode legacyRootActionNode;
    /**
     * These lists start empty so callers can add without a null check; the setters below may
     * replace them.
     */
    private RealmList<ActionNode> actionNodes = new RealmList<>();
    private RealmList<SessionType> legacySessionTypes = new RealmList<>();
    private RealmList<ReportTable> reportTables = new RealmList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWorkflowDescription() {
        return workflowDescription;
    }

    public void setWorkflowDescription(String workflowDescription) {
        this.workflowDescription = workflowDescription;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public boolean getShouldUseProbe() {
        return shouldUseProbe;
    }

    public void setShouldUseProbe(boolean shouldUseProbe) {
        this.shouldUseProbe = shouldUseProbe;
    }

    public String getMainMeasurementVariableKey() {
        return mainMeasurementVariableKey;
    }

    public void setMainMeasurementVariableKey(String mainMeasurementVariableKey) {
        this.mainMeasurementVariableKey = mainMeasurementVariableKey;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getWorkflowCategory() {
        return workflowCategory;
    }

    public void setWorkflowCategory(String workflowCategory) {
        this.workflowCategory = workflowCategory;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getIdealMin() {
        return idealMin;
    }

    public void setIdealMin(float idealMin) {
        this.idealMin = idealMin;
    }

    public float getIdealMax() {
        return idealMax;
    }

    public void setIdealMax(float idealMax) {
        this.idealMax = idealMax;
    }

    public boolean getSimultaneousSessionsAllowed() {
        return simultaneousSessionsAllowed;
    }

    public void setSimultaneousSessionsAllowed(boolean simultaneousSessionsAllowed) {
        this.simultaneousSessionsAllowed = simultaneousSessionsAllowed;
    }

    public boolean getShouldEnterAmountCooked() {
        return shouldEnterAmountCooked;
    }

    public void setShouldEnterAmountCooked(boolean shouldEnterAmountCooked) {
        this.shouldEnterAmountCooked = shouldEnterAmountCooked;
    }

    public boolean getAutomaticallyNavigateToActionsScreen() {
        return automaticallyNavigateToActionsScreen;
    }

    public void setAutomaticallyNavigateToActionsScreen(boolean automaticallyNavigateToActionsScreen) {
        this.automaticallyNavigateToActionsScreen = automaticallyNavigateToActionsScreen;
    }

    public boolean getShouldSpecifyPlaten() {
        return shouldSpecifyPlaten;
    }

    public void setShouldSpecifyPlaten(boolean shouldSpecifyPlaten) {
        this.shouldSpecifyPlaten = shouldSpecifyPlaten;
    }

    public boolean getShouldSpecifyItemName() {
        return shouldSpecifyItemName;
    }

    public void setShouldSpecifyItemName(boolean shouldSpecifyItemName) {
        this.shouldSpecifyItemName = shouldSpecifyItemName;
    }

    public boolean getItemLess() {
        return itemLess;
    }

    public void setItemLess(boolean itemLess) {
        this.itemLess = itemLess;
    }

    public ActionNode getRootActionNode() {
        return rootActionNode;
    }

    public void setRootActionNode(ActionNode rootActionNode) {
        this.rootActionNode = rootActionNode;
    }

    public ActionNode getLegacyRootActionNode() {
        return legacyRootActionNode;
    }

    public void setLegacyRootActionNode(ActionNode legacyRootActionNode) {
        this.legacyRootActionNode = legacyRootActionNode;
    }

    public RealmList<ActionNode> getActionNodes() {
        return actionNodes;
    }

    public void setActionNodes(RealmList<ActionNode> actionNodes) {
        this.actionNodes = actionNodes;
    }

    public RealmList<SessionType> getLegacySessionTypes() {
        return legacySessionTypes;
    }

    public void setLegacySessionTypes(RealmList<SessionType> legacySessionTypes) {
        this.legacySessionTypes = legacySessionTypes;
    }

    public RealmList<ReportTable> getReportTables() {
        return reportTables;
    }

    public void setReportTables(RealmList<ReportTable> reportTables) {
        this.reportTables = reportTables;
    }


    /**
     * Returns the same field as getItemLess; both names read itemLess.
     */
    public boolean isItemLess() {
        return itemLess;
    }

    /**
     * Stored as the variable's string form and read back through fromString.
     */
    public Constants.MeasurementVariable getMainMeasurementVariable() {
        // When the key was never set or holds a string fromString does not recognise, the result
        // is whatever fromString returns for that input.
        return Constants.MeasurementVariable.fromString(mainMeasurementVariableKey);
    }

    public void setMainMeasurementVariable(Constants.MeasurementVariable mainMeasurementVariable) {
        // Calls toString on the argument, so a null variable throws NullPointerException instead
        // of clearing the key.
        this.mainMeasurementVariableKey = mainMeasurementVariable.toString();
    }

    /**
     * The text shown for the program in the item lists: its workflow description.
     */
    public String getDetailedDescription() {
        // Returns the stored description unchanged; no other fields are joined in.
        return workflowDescription;
    }

    /**
     * The lower bound in Celsius, as a Temperature.
     */
    public Temperature getMinTemperature() {
        // Builds a new Temperature on each call from the float's value, so changing the returned
        // object cannot change min; for example, min 2.5 gives new Temperature(2.5f).
        return new Temperature(min);
    }

    /**
     * The upper bound in Celsius, as a Temperature.
     */
    public Temperature getMaxTemperature() {
        // Works like getMinTemperature but reads max; with both bounds unset, the two Temperatures
        // both hold 0.
        return new Temperature(max);
    }
}
