/*
 * Realm model of a workflow step: its identity, timing fields, the action type to run, how it is
 * reported, the workflow it belongs to and its outgoing branches. The recorded variable is kept as
 * a string and parsed by getResultVariable each time it is asked for, and Action.getValue uses
 * that result to pick the kind of value an action holds.
 */
package com.bridabex.subtemp.realm.pojos;

import com.bridabex.subtemp.utilities.Constants;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import java.util.List;

/**
 * A step of a program's workflow: the action to take, the variable it records and the branches to the next steps.
 */
public class ActionNode extends RealmObject {

    /**
     * Primary key with no generated default; key below is a separate field that Realm doesn't
     * enforce as unique.
     */
    @PrimaryKey
    private String id;
    private String key;
    /**
     * Primitive ints read 0 until set.
     */
    private int timeToComplete;
    private String cumulativeRootTimerKey;
    /**
     * Stored as text; getResultVariable converts it on each call, so Action.getValue depends on
     * this string.
     */
    private String resultVariableString;
    private ActionType actionType;
    private boolean representsWorkFlowVariable;
    /**
     * Read by both getVirtual and isVirtual, which return the same value.
     */
    private boolean virtual;
    /**
     * May be null when no report placement is set.
     */
    private ActionNodeReportConfig reportConfig;
    private MeasurementProgram workflow;
    private String timerTemplateKey;
    /**
     * Starts as an empty unmanaged list, so getBranches on a new node isn't null before any branch
     * is added.
     */
    private RealmList<ActionBranch> branches = new RealmList<>();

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

    public int getTimeToComplete() {
        return timeToComplete;
    }

    public void setTimeToComplete(int timeToComplete) {
        this.timeToComplete = timeToComplete;
    }

    public String getCumulativeRootTimerKey() {
        return cumulativeRootTimerKey;
    }

    public void setCumulativeRootTimerKey(String cumulativeRootTimerKey) {
        this.cumulativeRootTimerKey = cumulativeRootTimerKey;
    }

    public String getResultVariableString() {
        return resultVariableString;
    }

    public void setResultVariableString(String resultVariableString) {
        this.resultVariableString = resultVariableString;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public boolean getRepresentsWorkFlowVariable() {
        return representsWorkFlowVariable;
    }

    public void setRepresentsWorkFlowVariable(boolean representsWorkFlowVariable) {
        this.representsWorkFlowVariable = representsWorkFlowVariable;
    }

    public boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public ActionNodeReportConfig getReportConfig() {
        return reportConfig;
    }

    public void setReportConfig(ActionNodeReportConfig reportConfig) {
        this.reportConfig = reportConfig;
    }

    public MeasurementProgram getWorkflow() {
        return workflow;
    }

    public void setWorkflow(MeasurementProgram workflow) {
        this.workflow = workflow;
    }

    public String getTimerTemplateKey() {
        return timerTemplateKey;
    }

    public void setTimerTemplateKey(String timerTemplateKey) {
        this.timerTemplateKey = timerTemplateKey;
    }

    public RealmList<ActionBranch> getBranches() {
        return branches;
    }

    public void setBranches(RealmList<ActionBranch> branches) {
        this.branches = branches;
    }


    public boolean isVirtual() {
        return virtual;
    }

    /**
     * The variable this node records, read from its stored string form.
     */
    public Constants.MeasurementVariable getResultVariable() {
        // Action.getValue treats a null result as a node that records no value.
        return Constants.MeasurementVariable.fromString(resultVariableString);
    }
}
