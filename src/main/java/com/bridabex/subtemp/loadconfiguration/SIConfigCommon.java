package com.bridabex.subtemp.loadconfiguration;

import android.content.Context;

import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.ZYLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The keys of the configuration sheets and the locally stored copies of them (ConfigurationEntity
 * rows, one per key).
 *
 * A sheet's key is its code and its name joined by "_": the SubShop master is "SubShop_Master",
 * a distribution center's sheet "DCX_<code>", the temperature programs "ZT_Programs". Sheets whose
 * name starts with their code ("ZY_ztHelp") are keyed by their name.
 */
public class SIConfigCommon {

    public static String configKeyForSheetCode(String code, String sheetName) {
        return code + "_" + sheetName;
    }

    public static String configKeyFromSheetInfo(SISheetInfo sheetInfo) {
        return sheetInfo.getName().startsWith(sheetInfo.getCode() + "_") ? sheetInfo.getName() : configKeyForSheetCode(sheetInfo.getCode(), sheetInfo.getName());
    }

    public static String configKeyForSubShopMaster() {
        return configKeyForSheetCode("SubShop", "Master");
    }

    public static String configKeyForSubwayPOSMaster() {
        return configKeyForSheetCode("SubwayPOS", "Master");
    }

    public static String configKeyForZTPrograms() {
        return configKeyForSheetCode("ZT", "Programs");
    }

    public static String configKeyForZTSchedules() {
        return configKeyForSheetCode("ZT", "Schedules");
    }

    public static String configKeyForZTCategories() {
        return configKeyForSheetCode("ZT", "Categories");
    }

    public static String configKeyForZTItems() {
        return configKeyForSheetCode("ZT", "Items");
    }

    public static String configKeyForStorePOS(Store store) {
        return configKeyForSheetCode("POS", store.getNumber());
    }

    /**
     * The SubShop sheet of units of measure a store uses: the one of its distribution center.
     */
    public static String uomSheetNameForStore(Store store) {
        return "UOM_" + store.getDistCenterCode();
    }

    /**
     * The stored copy of the sheet with this key, or null when none was loaded yet.
     */
    public static ConfigurationEntity configurationWithKey(String key) {
        return RealmService.getmRealm().where(ConfigurationEntity.class).equalTo("key", key).findFirst();
    }

    /**
     * The sheet's JSON text as an object; null, with the reason in the log, when there is no
     * configuration or its text is not a JSON object.
     */
    public static JSONObject configDictFromConfiguration(ConfigurationEntity configuration, Log log) {
        if (configuration == null || configuration.getData() == null) {
            log.error("Missing configuration data");
            return null;
        }
        try {
            return new JSONObject(configuration.getData());
        } catch (JSONException e) {
            log.error("Invalid configuration " + configuration.getKey() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Stores the sheet downloaded for this key (name, type and source are only logged), replacing
     * the data and update token of the copy held before.
     */
    public static ConfigurationEntity updateLocalConfigurationWithKey(Context context, String key, String name, String type, String source,
                                                                      String data, String updateToken) {
        ZYLog.log("Saving configuration %s (%s, %s) from %s", key, name, type, source);
        ConfigurationEntity entity = new ConfigurationEntity();
        entity.setKey(key);
        entity.setData(data);
        entity.setUpdateToken(updateToken);
        return save(key, entity);
    }

    /**
     * Stores a configuration that came from another service than the sheets (items, valid ranges)
     * under this key, replacing the copy held before.
     */
    public static ConfigurationEntity updateAlternateConfigurationWithKey(Context context, String key, ConfigurationEntity entity) {
        return save(key, entity);
    }

    private static ConfigurationEntity save(String key, ConfigurationEntity entity) {
        RealmService realmService = RealmService.getInstance();
        ConfigurationEntity[] saved = new ConfigurationEntity[1];
        realmService.update(realm -> {
            ConfigurationEntity stored = realm.where(ConfigurationEntity.class).equalTo("key", key).findFirst();
            if (stored == null) {
                stored = realmService.createObject(ConfigurationEntity.class);
            }
            stored.setKey(key);
            stored.setData(entity.getData());
            stored.setUpdateToken(entity.getUpdateToken());
            stored.setDate(new Date());
            saved[0] = stored;
        });
        return saved[0];
    }

    /**
     * Forgets the tokens of the sheets the store was configured from, so that the next update
     * downloads all of them again.
     */
    public static void resetConfigsForStore(Store store) {
        RealmService.getInstance().update(realm -> {
            store.setMasterConfigToken(null);
            store.setProductConfigToken(null);
            store.setUomConfigToken(null);
            store.setDistCenterConfigTokens(null);
        });
    }
}
