/*
 * Writes a debug-log dump of one day log's tree: measurement logs, their entries, sessions,
 * measurements and concrete actions. Callers switch on levels with the chained log methods, which
 * only set fields, and then call log(DayLog). That method walks the tree and checks those fields
 * at each level. Nothing is printed unless the application is in debug mode, and a switched-on
 * level stays on for the life of the instance.
 */
package com.bridabex.subtemp.utilities;

import com.bridabex.subtemp.SubWayApplication;
import com.bridabex.subtemp.realm.manager.TimeIntervalManager;
import com.bridabex.subtemp.realm.pojos.ConcreteAction;
import com.bridabex.subtemp.realm.pojos.DayLog;
import com.bridabex.subtemp.realm.pojos.Measurement;
import com.bridabex.subtemp.realm.pojos.MeasurementLog;
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry;
import com.bridabex.subtemp.realm.pojos.MeasurementSession;
import com.bridabex.subtemp.realm.pojos.TimeInterval;

public class DayLogLogger {
    private boolean concreteAction = false;
    private boolean currentML = false;
    private boolean measurementLogEntry = false;
    private boolean measurements = false;
    private boolean sessions = false;
    private String itemName = null;

    private void doLog(ConcreteAction concreteAction) {
        android.util.Log.d("Concrete Action", " " + concreteAction);
    }

    private void doLog(MeasurementLogEntry measurementLogEntry) {
        android.util.Log.d("MLE", measurementLogEntry.getFullName());
    }

    private void doLog(MeasurementSession measurementSession) {
        android.util.Log.d("Measurement Session", "" + measurementSession);
    }

    /**
     * A measurement log shows up in the output only as its time interval's alias.
     */
    private void log(MeasurementLog measurementLog) {
        android.util.Log.d("ML", measurementLog.getTimeInterval().getTimeAlias());
    }

    private void doLog(Measurement measurement) {
        android.util.Log.d("Measurement", "" + measurement);
    }


    public void log(DayLog dayLog) {
        if (!SubWayApplication.isDebugMode)
            return;

        for (MeasurementLog measurementLog : dayLog.getMeasurementLogs()) {
            if (currentML){
                // In current-ML mode only the measurement log whose interval equals the schedule's
                // current interval is printed, and its entries are never visited.
                TimeInterval currentTimeInterval = TimeIntervalManager.getInstance().getCurrentTimeIntervalForTimeSchedule(dayLog.getTimeSchedule());
                if (measurementLog.getTimeInterval().equals(currentTimeInterval))
                    log(measurementLog);
            } else {
                log(measurementLog);
                // Skips the inner loops when no deeper level was switched on.
                if (!(measurements || concreteAction || measurementLogEntry || sessions))
                    continue;
                // The loop variable shadows the boolean field of the same name, which is why the
                // check below reads this.measurementLogEntry.
                for (MeasurementLogEntry measurementLogEntry : measurementLog.getMeasurementLogEntries()) {
                    if (this.measurementLogEntry)
                        log(measurementLogEntry);
                    if (!(measurements || concreteAction || sessions))
                        continue;
                    for (MeasurementSession measurementSession : measurementLogEntry.getMeasurementSessions()) {
                        if (sessions)
                            doLog(measurementSession);
                        // Concrete actions are nested inside this loop, so they print only when
                        // measurements are also enabled.
                        if (measurements)
                            for (Measurement measurement : measurementSession.getMeasurements()) {
                                doLog(measurement);
                                // Here concreteAction still means the field. Inside the loop
                                // below, the name means each action.
                                if (concreteAction)
                                    for (ConcreteAction concreteAction : measurement.getConcreteActions()) {
                                        doLog(concreteAction);
                                    }
                            }
                    }

                }
            }
        }
    }

    public DayLogLogger logConcreteActions(){
        concreteAction = true;
        return this;
    }

    public DayLogLogger logCurrentMl(){
        currentML = true;
        return this;
    }

    public DayLogLogger logMeasurementLogEntry() {
        measurementLogEntry = true;
        return this;
    }

    public DayLogLogger logMeasurements(){
        measurements = true;
        return this;
    }

    /**
     * Filters printed entries by case-insensitive substring, so logMle("temp") passes an item
     * named "Room TEMP". It has an effect only together with logMeasurementLogEntry, and a null
     * name throws at toLowerCase.
     */
    public DayLogLogger logMle(String name){
        itemName = name.toLowerCase();
        return this;
    }

    public DayLogLogger logSessions() {
        sessions = true;
        return this;
    }

    private void log(MeasurementLogEntry measurementLogEntry){
        if (itemName != null) {
            if (measurementLogEntry.getItemName().toLowerCase().contains(itemName))
                doLog(measurementLogEntry);
        } else
            doLog(measurementLogEntry);
    }



}
