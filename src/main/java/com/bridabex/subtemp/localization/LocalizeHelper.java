/*
 * Loads localizable strings from a configuration entity into a static per-language lookup of
 * key-to-text maps, and answers lookups only from the device language's entry. getInstance creates
 * the singleton and builds the active list from whatever the lookup holds. The reload method asks
 * SIConfigManager for the configuration and rebuilds the lookup when it has changed or nothing is
 * loaded yet. The updatingConfig flag makes a reload request that arrives while one is pending
 * return at once through its completion. After each rebuild an English entry is present, empty if
 * the configuration had none.
 */
package com.bridabex.subtemp.localization;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bridabex.subtemp.loadconfiguration.SIConfigManager;
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.utilities.JSONSerialization;
import com.bridabex.subtemp.utilities.ZYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocalizeHelper {

    private static LocalizeHelper instance;

    //Holds the localized strings by language, registered from config.
    private static HashMap<String, LocalizedStringsConfig> masterLocalizableStringsConfigLookup = new HashMap<>();
    /**
     * Holds at most one config, the one for the device's language, because the rebuild below adds
     * no more than that.
     */
    private static List<LocalizedStringsConfig> localizableConfigContext = new ArrayList<>();

    private String EnglishLanguageIdentifier = "en";

    /**
     * Set when a load starts and cleared in that load's callback.
     */
    boolean updatingConfig = false;

    private LocalizeHelper() {
    }

    /**
     * On the first call the lookup is still empty, because only the instance's reload fills it.
     * The active list therefore starts empty and every lookup returns its default until a reload.
     */
    public static LocalizeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizeHelper();
            updateLocalizableStringsConfigContext(context);
        }

        return instance;
    }

    /**
     * Rebuilds the active list from the default locale's language code, such as "fr". If the
     * lookup has no entry for that code, the list ends up empty.
     */
    private static void updateLocalizableStringsConfigContext(Context context) {
        String language = Locale.getDefault().getLanguage();
        List<LocalizedStringsConfig> localizableConfigsList = new ArrayList<>();
        //By this way, we keep track which lang is already added.
        List<String> addedLanguage = new ArrayList<>();

        //Retrieve system phone language setting
        ZYLog.log(String.format("LocalizableConfigContext: language %s", language));
        // The match is exact, so a configuration column named "en-US" would not match a device
        // language of "en".
        LocalizedStringsConfig instanceValue = masterLocalizableStringsConfigLookup.get(language);
        if (instanceValue != null) {
            if (addedLanguage.contains(language) == false) {
                ZYLog.log(String.format("  Added %s", instanceValue.language));
                localizableConfigsList.add(instanceValue);
                addedLanguage.add(instanceValue.language);
            }
        } else {
            ZYLog.log(String.format("  %s not found.", language));
        }

        // The list reference is replaced as a whole rather than edited in place.
        localizableConfigContext = localizableConfigsList;
    }

    /**
     * Expects a JSON object whose ZY_LocalizableStrings array holds one map per string. Its "key"
     * entry names the string and every other entry maps a language code to text. For example,
     * {key: "ok", en: "OK", fr: "D'accord"} adds "ok" to both the en map and the fr map.
     */
    private void updateMasterLocalizableStringsConfigLookupWithConfiguration(Context context, ConfigurationEntity configurationEntity) {
        ZYLog.log("Updating localizable strings from configuration...");

        com.bridabex.subtemp.utilities.Error e[] = {null};
        Object jsonObject = JSONSerialization.JSONObjectWithData(configurationEntity.getData(), 0, e);
        Map<String, List<Map<String, String>>> dic = (Map<String, List<Map<String, String>>>) jsonObject;

        // Returning here happens before the lookup is cleared, so strings from an earlier load
        // stay in use.
        if (dic == null) {
            ZYLog.log("  Invalid Localizable data format");
            return;
        }

        List<Map<String, String>> el = dic.get("ZY_LocalizableStrings");
        if (el == null) {
            ZYLog.log("  Invalid Localizable data format of array");
            return;
        }

        Map<String, HashMap<String, String>> localizedStringByLanguage = new HashMap<>();
        for (Map<String, String> element : el) {
            String key = element.get("key");

            // An element without a "key" entry is dropped along with all its translations.
            if (key == null) {
                continue;
            }

            for (String languageKey : element.keySet()) {
                String languageValue = element.get(languageKey);
                // The case-insensitive skip means a "Key" or "KEY" column is never taken as a
                // language.
                if (languageKey.equalsIgnoreCase("key")) {
                    //the "key" entry is the string's name, skip it
                    continue;
                }

                // Both branches leave the same map stored under the language; a later element with
                // the same key overwrites the earlier text for that language.
                HashMap<String, String> localizedStrings = localizedStringByLanguage.get(languageKey);
                if (localizedStrings == null) {
                    //strings sub array does not exist, adding one to the dictionary
                    localizedStrings = new HashMap<>();
                    localizedStrings.put(key, languageValue);
                    localizedStringByLanguage.put(languageKey, localizedStrings);
                } else {
                    //strings sub array already exists
                    localizedStrings.put(key, languageValue);
                    localizedStringByLanguage.put(languageKey, localizedStrings);
                }
            }
        }

        //Update the class data variables
        masterLocalizableStringsConfigLookup.clear();

        // The lookup was cleared just before this, so languages missing from this configuration
        // disappear instead of lingering from an earlier load.
        Set<String> localizedStringByLanguageKeys = localizedStringByLanguage.keySet();
        for (String language : localizedStringByLanguageKeys) {
            HashMap<String, String> localizedStrings = localizedStringByLanguage.get(language);
            ZYLog.log("  %s: %d string(s)", language, localizedStrings.size());
            LocalizedStringsConfig c = new LocalizedStringsConfig(language, false, localizedStrings);
            masterLocalizableStringsConfigLookup.put(language, c);
        }

        //update the fallback language (English, hidden)
        LocalizedStringsConfig c = masterLocalizableStringsConfigLookup.get(EnglishLanguageIdentifier);
        // English is added as an empty, fallback-flagged entry only when the configuration
        // supplied no "en" column.
        if (c == null) {
            masterLocalizableStringsConfigLookup.put(EnglishLanguageIdentifier, new LocalizedStringsConfig(EnglishLanguageIdentifier, true, new HashMap<String, String>()));
        }

        // The active list is rebuilt last so that it refers to the new config objects.
        updateLocalizableStringsConfigContext(context);
    }

    /**
     * Walks the active list in order and returns the first non-empty text. A null or empty
     * translation counts as missing, so it yields defaultValue, and so does an empty active list.
     */
    public String localizedStringFromConfig(String key, String defaultValue) {
        String localizedString;

        for (LocalizedStringsConfig a : localizableConfigContext) {
            localizedString = a.localizedStrings.get(key);
            if (!TextUtils.isEmpty(localizedString)) {
                return localizedString;
            }
        }

        //no localized string found, return the default value
        return defaultValue;
    }

    /**
     * Told whether the reload brought new localizable strings.
     */
    public interface LocalizeConfigCompletion {
        void completed(boolean didLoadLocalizeConfig);
    }

    /** Whether the last reload brought new localizable strings. */
    private boolean lastUpdateLoadedConfig;

    /**
     * Resets lastUpdateLoadedConfig and reports it once the other overload's callback runs. A call
     * made while a load is pending is answered at once with false.
     */
    public void updateLocalizableStringsConfigIfNeededWithCompletion(final Context context, final LocalizeConfigCompletion completion) {
        lastUpdateLoadedConfig = false;
        updateLocalizableStringsConfigIfNeededWithCompletion(context, new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(Object... params) {
                completion.completed(lastUpdateLoadedConfig);
            }
        });
    }

    /**
     * The languages the configuration offers (comma-separated codes) become the app's language
     * preference.
     */
    public void setLanguageAsPreferencesOverrideWithConfig(Context context, String availableLanguages) {
        // Stored in the default shared preferences under LANGUAGES_OVERRIDE; apply writes in the
        // background without waiting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGES_OVERRIDE, availableLanguages).apply();
    }

    private static final String LANGUAGES_OVERRIDE = "languagesOverride";

    //Reloads the localizable strings config if it was updated or nothing is loaded yet
    public void updateLocalizableStringsConfigIfNeededWithCompletion(final Context context, final RestServiceClient.CompletionHandlerDynamicParams completion) {
        ZYLog.log("Updating localizable strings from configuration...");

        // Only one load runs at a time; a request made meanwhile gets its completion immediately
        // and loads nothing.
        if ((updatingConfig == false)) {
            updatingConfig = true;

            SIConfigManager configManager = new SIConfigManager(context);
            configManager.loadLocalizableStringsConfigWithCompletion(context, new RestServiceClient.CompletionHandlerDynamicParams() {
                @Override
                public void callback(Object... params) {

                    // The params are read by position as entity, updated flag and error, so the
                    // caller must supply all three in that order.
                    ConfigurationEntity configurationEntity = (ConfigurationEntity) params[0];
                    boolean configurationEntityUpdated = (boolean) params[1];
                    com.bridabex.subtemp.utilities.Error error = (com.bridabex.subtemp.utilities.Error) params[2];

                    // On error no rebuild happens and the lookup keeps its previous contents.
                    if (error != null) {
                        ZYLog.log("Unable to load localizable configuration! error: %s", error.description);
                    } else if (configurationEntity != null && (configurationEntityUpdated || masterLocalizableStringsConfigLookup.isEmpty() == true)) {

                        if (configurationEntityUpdated) {
                            ZYLog.log("LocalizedStrings configuration was updated");
                        }

                        if (masterLocalizableStringsConfigLookup.isEmpty() == true) {
                            ZYLog.log("masterLocalizableStringsConfigLookup is empty");
                        }

                        // Because a rebuild leaves at least the English entry, the empty-lookup
                        // condition holds only until the first successful rebuild.
                        updateMasterLocalizableStringsConfigLookupWithConfiguration(context, configurationEntity);
                        lastUpdateLoadedConfig = true;
                    }

                    // Cleared on every outcome of the callback so that later reloads are not
                    // blocked.
                    updatingConfig = false;
                    completion.callback();
                }
            });

        } else {
            ZYLog.log("  (in progress. skipping)");
            completion.callback();
        }
    }

    /**
     * Links a language code to its map from string key to localized text.
     */
    private static class LocalizedStringsConfig {
        String language;
        HashMap<String, String> localizedStrings;

        private LocalizedStringsConfig(String language, boolean fallback, HashMap<String, String> localizedStrings) {
            this.language = language;
            this.localizedStrings = localizedStrings;
        }
    }
}
