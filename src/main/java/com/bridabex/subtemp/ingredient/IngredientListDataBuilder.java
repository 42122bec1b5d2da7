/*
 * Holds the settings for which measurement log entries become ingredient list items, and builds
 * those items from Realm. Callers chain the setters to pick a measurement log, a day log, a main
 * measurement variable, and category or item-key filters. build collects entries from the
 * measurement log and from day-log entries that have no measurement log, and
 * addMeasurementLogEntryListItem applies the task-type and filter rules to each entry. The
 * Parcelable code lets a configured builder travel in fragment arguments.
 */
package com.bridabex.subtemp.ingredient;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridabex.nomeMp.data.TaskMeta;
import com.bridabex.nomeMp.data.TaskType;
import com.bridabex.nomeMp.useCase.TaskUseCase;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.MeasurementLog;
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.MeasurementVariable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class IngredientListDataBuilder implements Parcelable {
    /**
     * Empty filter lists mean no filtering; when both are empty, every entry with a non-empty
     * category is accepted.
     */
    private ArrayList<String> categoryFilters = new ArrayList<>();
    private ArrayList<String> itemKeysFilters = new ArrayList<>();

    private MeasurementVariable measurementVariable;
    private Integer storeId;
    /**
     * Null skips that source in build.
     */
    private String measurementLogId = null;
    private String daylogId = null;

    public IngredientListDataBuilder(Store store) {
        this.storeId = store.getId();
    }

    /**
     * Loads the task meta for the entry's key in the current store, not storeId, and skips
     * equipment tasks; findFirst().get() throws if no meta is returned. Example with
     * categoryFilters ["Dairy"] and itemKeysFilters ["k1"]: a Dairy entry is added; key k1 with an
     * empty category is skipped; key k2 in "Meat" is skipped, because the no-filter branch applies
     * only when both lists are empty.
     */
    private void addMeasurementLogEntryListItem(MeasurementLogEntry mle, ArrayList<ProductListItemInterface> pliArray) {
        Set<String> keys = new HashSet<>();
        keys.add(mle.getTaskMetaKey());

        TaskMeta tm = TaskUseCase.INSTANCE.loadTaskMetas(EntityManager.currentStore().getNumber(),keys).stream().findFirst().get();

        if (tm.getType() instanceof TaskType.Equipment)
            return;

        if (categoryFilters.contains(mle.getItemCategory())) {
            pliArray.add(new MeasurementLogEntryListItem(mle, mle.getId()));
        } else if (itemKeysFilters.contains(mle.getItemKey()) && !mle.getItemCategory().isEmpty()) {
            pliArray.add(new MeasurementLogEntryListItem(mle, mle.getId()));
        } else if (categoryFilters.isEmpty() && itemKeysFilters.isEmpty()) {
            if (!mle.getItemCategory().isEmpty()) {
                pliArray.add(new MeasurementLogEntryListItem(mle, mle.getId()));
            }
        }
    }

    /**
     * Entries from the measurement log come first, then day-log entries; with neither id set the
     * result is empty. When measurementVariable is set, only entries whose program's main variable
     * equals it are passed on.
     */
    public ArrayList<ProductListItemInterface> build(Context context) {
        ArrayList<ProductListItemInterface> pliArray = new ArrayList<>();

        if (measurementLogId != null) {
            MeasurementLog ml = RealmService.getInstance().findNoCopy("id", measurementLogId, MeasurementLog.class);
            for (MeasurementLogEntry mle : ml.getMeasurementLogEntries()) {
                if (measurementVariable != null) {
                    if (mle.getMeasurementProgram().getMainMeasurementVariable().equals(measurementVariable)) {
                        addMeasurementLogEntryListItem(mle, pliArray);
                    }
                } else {
                    addMeasurementLogEntryListItem(mle, pliArray);
                }
            }
        }
        if (daylogId != null) {
            // Only entries with a null measurementLogId are taken from the day log.
            for (MeasurementLogEntry mle : RealmService.getmRealm().where(MeasurementLogEntry.class)
                    .isNull("measurementLogId")
                    .equalTo("dayLogId", daylogId)
                    .findAll()) {
                if (measurementVariable != null) {
                    if (mle.getMeasurementProgram().getMainMeasurementVariable().equals(measurementVariable)) {
                        addMeasurementLogEntryListItem(mle, pliArray);
                    }
                } else {
                    addMeasurementLogEntryListItem(mle, pliArray);
                }
            }

        }

        return pliArray;
    }

    /**
     * Keeps the caller's list itself; build reads it as it is at call time.
     */
    public IngredientListDataBuilder filterCategories(ArrayList<String> categoryArray) {
        this.categoryFilters = categoryArray;
        return this;
    }

    public IngredientListDataBuilder filterItemKeys(ArrayList<String> itemKeysArray) {
        this.itemKeysFilters = itemKeysArray;
        return this;
    }

    public IngredientListDataBuilder filterVariableType(MeasurementVariable measurementVariable) {
        this.measurementVariable = measurementVariable;
        return this;
    }

    public IngredientListDataBuilder includeDailyMles(String daylogId) {
        this.daylogId = daylogId;
        return this;
    }

    public IngredientListDataBuilder mleaForMeasurementLog(String measurementLogId) {
        this.measurementLogId = measurementLogId;
        return this;
    }

    //Begin Parcelable Code
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reading order in the Parcel constructor.
        dest.writeValue(this.storeId);
        dest.writeList(this.categoryFilters);
        dest.writeList(this.itemKeysFilters);
        dest.writeString(this.measurementLogId);
        dest.writeString(this.daylogId);
        // The variable is stored as a string and rebuilt with MeasurementVariable.fromString and
        // storeId on reading.
        String measurementVariableString = this.measurementVariable != null ? this.measurementVariable.toString() : null;
        dest.writeString(measurementVariableString);
    }

    public static Parcelable.Creator<IngredientListDataBuilder> CREATOR = new Parcelable.Creator<IngredientListDataBuilder>() {

        @Override
        public IngredientListDataBuilder createFromParcel(Parcel source) {
            return new IngredientListDataBuilder(source);
        }

        @Override
        public IngredientListDataBuilder[] newArray(int size) {
            return new IngredientListDataBuilder[size];
        }
    };

    public IngredientListDataBuilder(Parcel source) {
        // storeId is read before measurementVariable because fromString needs it.
        this.storeId = (Integer) source.readValue(null);
        this.categoryFilters = source.readArrayList(null);
        this.itemKeysFilters = source.readArrayList(null);
        this.measurementLogId = source.readString();
        this.daylogId = source.readString();
        String measurementVariableString = source.readString();
        this.measurementVariable = measurementVariableString != null ? MeasurementVariable.fromString(measurementVariableString, this.storeId) : null;
    }
    //End Parcelable Code
}
