/*
 * Holds the store, the parsed configuration objects and the flags that updaters read during one
 * configuration update. The constructor sets only the store and the flags, so every JSON and map
 * field starts out null.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.subtemp.loadconfiguration.ProgramItemConfig;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.UserDefaultsHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpdateContext {
    // Data
    Store store;
    JSONObject masterConfig;
    JSONObject validRangesConfig;
    JSONObject distCenterConfigs;
    JSONObject ztProgramsConfig;
    JSONObject ztItemsConfig;
    JSONObject ztCategoriesConfig;
    JSONObject ztSchedulesConfig;
    Map<String, List<ProgramItemConfig>> ztProgramItemConfig;
    JSONObject subShopUOMConfig;
    JSONObject subShopProductConfig;

    // Flags
    int logWarnings = LogWarnings.None.rawValue();
    boolean isSubwayPOSStore = false;

    public UpdateContext(Context context, Store store, boolean isSubwayPOSStore) {
        this.store = store;
        this.isSubwayPOSStore = isSubwayPOSStore;
        // The field's initial None value is replaced here by the warnings setting stored in user
        // defaults.
        logWarnings = UserDefaultsHelper.getInstance(context).logWarnings();
    }

    /**
     * Each constant except None is one bit, so warnings combine into one int with bitwise OR. For
     * example, Images with InactiveItems gives 1 | 8 = 9.
     */
    public enum LogWarnings {
        None(0),                  // 000000
        Images(1 << 0),           // 000001
        ExtraSpaces(1 << 1),      // 000010
        ConversionFactors(1 << 2),// 000100
        InactiveItems(1 << 3),    // 001000
        DeletedItems(1 << 4);     // 010000

        private int value;

        LogWarnings(int value) {
            this.value = value;
        }

        public int rawValue() {
            return value;
        }
    }

}
