package com.bridabex.subtemp.realm.interfaces;

import com.bridabex.subtemp.realm.pojos.ConcreteAction;
import com.bridabex.subtemp.realm.pojos.Measurement;
import com.bridabex.subtemp.realm.pojos.Picturable;
import com.bridabex.subtemp.realm.pojos.ReportTheme;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes objects with what belongs to them: a measurement takes its concrete actions with it, and
 * a picture taken for a measurement or action is removed from the device. Runs inside a write
 * transaction.
 */
public class DeleteRulesVisitor {

    public void delete(Measurement measurement) {
        if (measurement.getConcreteActions() != null) {
            for (ConcreteAction concreteAction : new ArrayList<>(measurement.getConcreteActions())) {
                concreteAction.delete(this);
            }
        }
        deletePicture(measurement);
        measurement.deleteFromRealm();
    }

    public void delete(ConcreteAction concreteAction) {
        deletePicture(concreteAction);
        concreteAction.deleteFromRealm();
    }

    public void delete(ReportTheme reportTheme) {
        reportTheme.deleteFromRealm();
    }

    /**
     * The local picture file, when there is one.
     */
    private void deletePicture(Picturable picturable) {
        String path = picturable.getPictureURL();
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
