/*
 * Keeps the local Realm copy of a store's configuration in step with the cloud by chaining
 * asynchronous loads. Each load compares a stored update token with the server and then either
 * reuses the local ConfigurationEntity or replaces it. makeCurrentLocalConfigForStore picks the
 * SubwayPOS chain or the SubShop chain. Both load the master config, the distribution-center
 * configs, then the POS or product and UOM configs, and end with loadZtConfigurations, which ORs
 * every step's updated flag into one Message. Failures collect in the errors list, the updated
 * field carries the dist-center result between callbacks, and callbacks re-query Store and
 * ConfigurationEntity by id before writing. Build instances with newWithLog so that log and errors
 * exist.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bridabex.subtemp.AppDelegate;
import com.bridabex.subtemp.R;
import com.bridabex.subtemp.database.manager.StoreConfigurationManager;
import com.bridabex.subtemp.realm.NotifyThread;
import com.bridabex.subtemp.realm.RealmService;
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity;
import com.bridabex.subtemp.realm.pojos.Store;
import com.bridabex.subtemp.realm.pojos.StoreConfiguration;
import com.bridabex.subtemp.services.RestClientFactory;
import com.bridabex.subtemp.services.RestServiceClient;
import com.bridabex.subtemp.services.SubwayServiceClient;
import com.bridabex.subtemp.services.base.RequestError;
import com.bridabex.subtemp.services.base.Result;
import com.bridabex.subtemp.services.common.CommonServicesClient;
import com.bridabex.subtemp.services.common.responsebody.PosConfigurationResponse;
import com.bridabex.subtemp.services.ranges.RangesConfigServicesClient;
import com.bridabex.subtemp.services.temperatures.TemperatureConfigServicesClient;
import com.bridabex.subtemp.settings.AppSettings;
import com.bridabex.subtemp.utilities.EntityManager;
import com.bridabex.subtemp.utilities.Error;
import com.bridabex.subtemp.utilities.JSONHelper;
import com.bridabex.subtemp.utilities.Log;
import com.bridabex.subtemp.utilities.Utilities;
import com.bridabex.subtemp.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Callbacks pass results positionally through ResultCallback: slot 0 is the updated flag, slot 1
 * is the entity or JSON, and slot 2, where present, says whether an alternative config was used.
 */
public class SIConfigLoader {
    //region Private members
    private CommonServicesClient commonServicesClient;
    /**
     * Created on first use by checkRangesConfigServices and then reused for the loader's lifetime;
     * the common, Subway and temperature clients follow the same lazy pattern through their own
     * check methods.
     */
    private RangesConfigServicesClient rangesConfigServicesClient;
    private SubwayServiceClient subwayServiceClient;
    private TemperatureConfigServicesClient temperatureConfigServicesClient;
    //endregion

    //region Public properties
    public String fatalErrorMessage;
    /**
     * Optional listener; progressNotificationWithCode does nothing while it is null.
     */
    public ProgressDelegate progressDelegate;
    public int options;
    /**
     * Collects every load failure in order of arrival; created only by initWithLog and written out
     * by logErrors.
     */
    ArrayList<Error> errors;
    /**
     * Set only by initWithLog; the failure and warning paths call it without a null check.
     */
    Log log;
    //endregion

    //region Public methods
    public void loadAppSettingsWithSuccess(Context context, RestServiceClient.CompletionHandler onSuccess, Handler.Callback onFailure) {
        // Forwards to the cloud loader. onSuccess gets the service result, and onFailure gets a
        // null Message after the error is recorded in errors.
        loadCloudAppSettingsWithSuccess(context, onSuccess, onFailure);
    }


    /**
     * Delivers the locally stored context-help config to onSuccess first, then the cloud result or
     * an error to callback, through loadSingleConfigWithSheetInfo.
     */
    public void loadContextHelpConfigWithCompletion(Context con, Handler.Callback onSuccess, RestServiceClient.CompletionHandlerDynamicParams callback) {
        loadSingleConfigWithSheetInfo(con, this.contextHelpSheetInfo(), onSuccess, callback);
    }

    /**
     * Load help config only.
     */
    public void loadHelpConfigFromLocal(Context context, Handler.Callback onSuccess, RestServiceClient.CompletionHandlerDynamicParams callback) {
        // Despite the name, this also checks the cloud; the local copy goes to onSuccess and the
        // cloud outcome to callback.
        loadSingleConfigWithSheetInfo(context, helpSheetInfo(), onSuccess, callback);
    }

    /**
     * Load localizable strings
     */
    public void loadLocalizableSheetWithCompletion(Context context, Handler.Callback onSuccess, RestServiceClient.CompletionHandlerDynamicParams callback) {
        // Uses the same sheet info and therefore the same config key as
        // loadLocalizableStringsConfigWithCompletion.
        loadSingleConfigWithSheetInfo(context, localizableSheetInfo(), onSuccess, callback);
    }

    /**
     * Behaves exactly like loadLocalizableSheetWithCompletion.
     */
    public void loadLocalizableStringsConfigWithCompletion(Context context, Handler.Callback onSuccess, RestServiceClient.CompletionHandlerDynamicParams callback) {
        loadSingleConfigWithSheetInfo(context, localizableSheetInfo(), onSuccess, callback);
    }

    /**
     * Load ZTNotificationTypes from cloud
     *
     * @param context           The context
     * @param onSuccess         The success result callback
     * @param completionHandler The final completion handler
     */
    public void loadNotificationTypes(Context context, Handler.Callback onSuccess, RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        // Same two-stage delivery as the other single-sheet loaders: local entity first, then
        // cloud entity, updated flag and error.
        loadSingleConfigWithSheetInfo(context, NotificationTypesSheetInfo(), onSuccess, completionHandler);
    }

    // Release notes
    public void loadReleaseNotesConfigWithCompletion(Context context, SIConfigManager.LoadReleaseNotesConfigCallback callback) {
        // The local-config callback returns false without reading the message, so only the cloud
        // outcome reaches the typed release-notes callback.
        loadSingleConfigWithSheetInfo(context, releaseNotesSheetInfo(), (msg) -> false, new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(Object... params) {
                // Unpacks the three-slot order that loadSingleConfigWithSheetInfo passes: entity,
                // updated flag, error. On failure the entity is null, updated is false and error
                // is set.
                ConfigurationEntity result = (ConfigurationEntity) params[0];
                final boolean updated = (boolean) params[1];
                Error error = (Error) params[2];
                callback.callback(result, updated, error);
            }
        });
    }


    /**
     * Runs the ZT steps strictly in sequence: ZT items, measurement programs, schedules, ZT
     * categories, then valid ranges. Each step starts only from the previous step's success
     * callback, and any failure goes straight to onFailure and stops the chain. callback receives
     * a Message whose obj is the Boolean OR of every step's updated flag.
     */
    public void loadZtConfigurations(Context context, Store store, int storeId, Handler.Callback callback, Handler.Callback onFailure) {
        loadZtItems(context, store, new ResultCallback() {
            @Override
            public void callback(Object... o) {
                boolean updated = (boolean) o[0];
                JSONObject ztItemsJsonObject = (JSONObject) o[1];

                // Update alternative product config
                ConfigurationEntity config = new ConfigurationEntity();
                // The ZT items JSON is saved as an alternate configuration under the fixed key
                // ztItems, not through the token-checked cloud path.
                config.setData(ztItemsJsonObject.toString());
                config.setKey("ztItems");
                SIConfigCommon.updateAlternateConfigurationWithKey(context, "ztItems", config);

                // The Store is fetched again by id so that a Realm instance from the current
                // thread is passed on, rather than the object captured by the caller.
                RealmQuery<Store> realmResults = RealmService.getmRealm().where(Store.class);
                realmResults.equalTo("id", storeId);
                Store fixedStore = realmResults.findFirst();

                makeCurrentLocalConfigForZYMeasurementPrograms(context, fixedStore, new ResultCallback() {
                    @Override
                    public void callback(Object... args) {
                        boolean updatedPrograms = (boolean) args[0];

                        // Schedules
                        makeCurrentLocalConfigForZYSchedules(context, new ResultCallback() {
                            @Override
                            public void callback(Object... o1) {
                                boolean updatedSchedules = (boolean) o1[0];

                                // Queried again because the schedules callback may run on a
                                // different thread from the programs callback.
                                RealmQuery<Store> realmResults1 = RealmService.getmRealm().where(Store.class);
                                realmResults1.equalTo("id", storeId);
                                Store fixedStore2 = realmResults1.findFirst();

                                // ZT Categories
                                makeCurrentLocalConfigForZYZTCategories(context, new ResultCallback() {
                                    @Override
                                    public void callback(Object... args1) {
                                        boolean updatedZtCategories = (boolean) args1[0];

                                        // Check Ranges
                                        loadValidRanges(context, fixedStore2, new ResultCallback() {
                                            @Override
                                            public void callback(Object... o4) {
                                                // loadValidRanges passes true on every success, so
                                                // this combined flag is true whenever the chain
                                                // reaches this point.
                                                boolean updatedRanges = (boolean) o4[0] || updatedSchedules || updatedPrograms || updatedZtCategories || updated;
                                                JSONObject validRangesObject = (JSONObject) o4[1];

                                                // Update valid ranges config in db
                                                ConfigurationEntity entity1 = new ConfigurationEntity();

                                                entity1.setData(validRangesObject.toString());
                                                entity1.setKey("valid_ranges");
                                                // The valid-ranges JSON is stored the same way as
                                                // ztItems, under the fixed key valid_ranges.
                                                SIConfigCommon.updateAlternateConfigurationWithKey(context, "valid_ranges", entity1);

                                                Message message = new Message();
                                                // The boolean is boxed into Message.obj; callers
                                                // cast msg.obj back to boolean.
                                                message.obj = updatedRanges;

                                                callback.handleMessage(message);
                                            }
                                        }, onFailure);
                                    }
                                }, onFailure);
                            }
                        }, onFailure);
                    }
                }, onFailure);
            }
        }, onFailure);
    }

    public void logErrors(Context context) {
        // Writes each collected error to the instance log and to ZYLog; the list is not cleared
        // afterwards.
        for (Error error : errors) {
            log.logError("%s", error);
            ZYLog.error("Error: %s", error);
        }
    }

    /**
     * EntityManager decides the store kind. SubwayPOS stores get master, DC, POS and ZT configs;
     * all others get master, product, DC, UOM and ZT configs.
     */
    public void makeCurrentLocalConfigForStore(Context context, Store store, Handler.Callback callback, Handler.Callback onFailure) {
        // Store is subway pos store
        if (EntityManager.isSubwayPOSStore(store)) {
            makeCurrentLocalConfigForSubwayPOSStore(context, store, callback, onFailure);
        } else { // Store is SubShop store
            makeCurrentLocalConfigForSubShopStore(context, store, callback, onFailure);
        }
    }

    /**
     * The only way shown to build a usable loader, because initWithLog sets log and errors.
     */
    public static SIConfigLoader newWithLog(Log log) {
        return new SIConfigLoader().initWithLog(log);
    }

    /**
     * Update localPosConfiguration for store.
     *
     * @param context The context
     * @param store   The store
     * @param _key    The update token
     * @param source  The source
     * @param json    The json
     * @param error   The error wrapper
     * @return ConfigurationEntity
     */
    final ConfigurationEntity updateLocalPOSConfigurationForStore(Context context, Store store, String _key, String source, JSONObject json, Error[] error) {
        // Update PosConfigurationEntity for store.
        ConfigurationEntity entity = SIConfigCommon.updateLocalConfigurationWithKey(context, SIConfigCommon.configKeyForStorePOS(store), store.getNumber(), "store", source, json, _key, error);

        // An unmanaged copy cannot be linked to the store, so the managed row is fetched by the
        // same id before it is assigned.
        if (!entity.isManaged()) {
            RealmQuery<ConfigurationEntity> realmResults = RealmService.getmRealm().where(ConfigurationEntity.class);
            realmResults.equalTo("id", entity.getId());
            entity = realmResults.findFirst();
        }

        // Effectively final copy for the transaction.
        ConfigurationEntity temp = entity;

        // Linking is done in a RealmService transaction because Realm rejects writes to managed
        // objects outside one.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                store.setPosConfig(temp);
            }
        });
        // Returns the managed entity that is now linked as the store's POS config.
        return entity;
    }

    //endregion

    // region Private methods

    private SIConfigLoader initWithLog(Log log) {
        // Returns this so that newWithLog can chain construction and initialisation.
        this.log = log;
        errors = new ArrayList<>();
        return this;
    }

    private void loadCloudAppSettingsWithSuccess(Context context, RestServiceClient.CompletionHandler onSuccess, Handler.Callback onFailure) {
        // A fresh SVCloudConfigService is created for every call; it is not cached like the REST
        // clients.
        SVCloudConfigService commonClient = new SVCloudConfigService(context);

        commonClient.loadAppSettingsWithCompletion(context, new RestServiceClient.CompletionHandler() {
            @Override
            public void callback(Object restServiceResult, Object error) {
                // The error object is cast to this package's Error, and its localized message is
                // copied into a new Error that is recorded before onFailure runs.
                if (error != null) {
                    Error error1 = new Error();
                    // -1 marks errors raised by this loader, as opposed to codes taken from a
                    // server RequestError.
                    error1.code = -1; // Custom error code
                    error1.description = ((Error) error).getLocalizedMessage();
                    errors.add(error1);
                    log.log("Failed to load AppSettings from cloud: %s", error1.description);
                    if (onFailure != null) {
                        // The failure callback receives null rather than a Message; handlers here
                        // do not read it.
                        onFailure.handleMessage(null);
                    }
                } else if (onSuccess != null) {
                    onSuccess.callback(restServiceResult, null);
                }
            }
        });
    }

    /**
     * Fetches the store's POS configuration from the common services client and stores it locally.
     * resultCallback gets (true, managed entity) on success. error gets null on any failure, and a
     * request failure also sets fatalErrorMessage. Only the id is captured for later use, because
     * the callbacks re-query the store.
     */
    final void loadPOSConfigurationForStore(Context context, Store store, ResultCallback resultCallback, Handler.Callback error) {
        log.log("Loading POS Configuration for store: %s", store.getNumber());
        final int storeId = store.getId();
        // Precondition: only SubwayPOS stores reach here. makeCurrentLocalConfigForSubwayPOSStore
        // is the only caller shown.
        Utilities.Assert(EntityManager.isSubwayPOSStore(store), "Store is not a SubwayPOS Store!");
        checkSubwayServiceClient(context);
        final CommonServicesClient client = checkCommonServicesClient();

        // With no POS config linked yet, the token stays null and is sent as null to
        // posConfiguration.
        String currentPosToken = null;
        if (store.getPosConfig() != null) {
            currentPosToken = store.getPosConfig().getUpdateToken();
        }
        // Reports the Loading stage to progressDelegate, if one is set, before the request starts.
        progressNotificationWithCode(context, SIConfigProgressCode.SIConfigProgressCodeLoading, "Configuration");
        client.posConfiguration(store.getNumber(), currentPosToken, false, result -> {
            if (result instanceof Result.Success) {
                PosConfigurationResponse response = (PosConfigurationResponse) ((Result.Success) result).getObj();
                // Persisting happens on a NotifyThread, so this block queries its own Realm
                // objects instead of using the captured store.
                new NotifyThread("divideEntries from Bottles Fragment") {

                    @Override
                    public void doRun() {
                        // Reload the store on this thread.
                        RealmQuery<Store> realmResults = RealmService.getmRealm().where(Store.class);
                        // Reload the store by id, because Realm objects cannot cross threads.
                        realmResults.equalTo("id", storeId);
                        Store resultStore = realmResults.findFirst();

                        // A successful response with no configuration skips the save and falls
                        // through to the error callback below.
                        if (response != null && response.getConfiguration() != null) {
                            // Update PosConfigurationEntity for store.
                            JSONObject localConfig = response.getConfiguration().savePlainJSON();
                            // One-element array used as an out-parameter;
                            // updateLocalConfigurationWithKey may put an Error into slot 0.
                            Error[] localError = new Error[]{null};
                            // The configuration's id is stored as the update token, so the next
                            // request sends it as currentPosToken.
                            String updateToken = response.getConfiguration().getId();
                            String source = response.getConfiguration().getSource();
                            ConfigurationEntity entity = SIConfigCommon.updateLocalConfigurationWithKey(context, SIConfigCommon.configKeyForStorePOS(resultStore), resultStore.getNumber(), "store", source, localConfig, updateToken, localError);

                            if (entity != null) {
                                // The entity may come back unmanaged; the managed row with the
                                // same id is handed on so callers can link it to the store.
                                if (!entity.isManaged()) {
                                    RealmQuery<ConfigurationEntity> configResults = RealmService.getmRealm().where(ConfigurationEntity.class);
                                    configResults.equalTo("id", entity.getId());
                                    entity = configResults.findFirst();
                                }
                                if (resultCallback != null) {
                                    // Always reports updated as true; there is no token comparison
                                    // on this path.
                                    resultCallback.callback(true, entity);
                                }
                                // Returning here keeps the success path from also calling the
                                // error handler below.
                                return;
                            }
                            // Without an entity, any error from the save is recorded, and the
                            // error handler runs either way.
                            if (localError[0] != null) {
                                errors.add(localError[0]);
                            }
                        }

                        if (error != null) {
                            error.handleMessage(null);
                        }
                    }
                }.

                        start();
            } else if (result instanceof Result.Failure) {
                // The failure branch runs on the calling thread and re-reads the store only to log
                // its number.
                RealmQuery<Store> realmResults = RealmService.getmRealm().where(Store.class);
                realmResults.equalTo("id", storeId);

                Store mUnManagedStore = realmResults.findFirst();

                RequestError requestError = (RequestError) ((Result.Failure) result).getError();
                Error retError = new Error(requestError.getCode(), requestError.getMessage());

                errors.add(retError);
                log.log("Failed to load SubwayPOS Configuration for store: %s", mUnManagedStore.getNumber());
                // Code -1015 selects the pos_agent_not_installed_s_d_s message, which also
                // includes the inventory name; any other code uses error_getting_pos_configuration
                // with code and description.
                if (retError.code == -1015) {
                    this.fatalErrorMessage = String.format(context.getString(R.string.pos_agent_not_installed_s_d_s), Utilities.getUtilities().getInventoryName(context), retError.code, retError.description);
                } else {
                    this.fatalErrorMessage = String.format(context.getString(R.string.error_getting_pos_configuration), retError.code, retError.description);
                }
                if (error != null) {
                    error.handleMessage(null);
                }
            }
            // The lambda must return a value to posConfiguration; null is returned on both
            // branches.
            return null;
        });
    }

    /**
     * Load a single config described by a sheet info.
     *
     * @param context         The context
     * @param sheetInfo       The sheet info of the config
     * @param onSuccess       Receives the current local config first
     * @param callbackHandler Receives the config from cloud, the updated flag and the error
     */
    private void loadSingleConfigWithSheetInfo(Context context, SISheetInfo sheetInfo, Handler.Callback onSuccess, RestServiceClient.CompletionHandlerDynamicParams callbackHandler) {
        // The sheet info becomes the Realm key that identifies the config locally and in the
        // cloud.
        String _key = SIConfigCommon.configKeyFromSheetInfo(sheetInfo);
        ConfigurationEntity currentConfig = SIConfigCommon.configurationWithKey(_key);

        // The current local entity, or null when none is stored, goes to onSuccess before any
        // network call.
        Message message = new Message();
        message.obj = currentConfig;
        if (onSuccess != null) {
            onSuccess.handleMessage(message);
        }

        // The stored update token lets the cloud check skip the download when nothing changed;
        // with no local config, null is sent, which becomes an empty token.
        makeCurrentLocalConfigFromCloudWithKey(context, _key, currentConfig != null ? currentConfig.getUpdateToken() : null, new ResultCallback() {
            @Override
            public void callback(Object... args) {
                boolean updated = (boolean) args[0];
                ConfigurationEntity configurationEntity = (ConfigurationEntity) args[1];
                // callbackHandler must not be null, because both outcomes call it without a check.
                callbackHandler.callback(configurationEntity, updated, null);
            }
        }, (msg) -> {
            // Failure is reported as an Error with code -1 whose text names the sheet; the entity
            // slot is null and updated is false.
            Error error = new Error(-1, String.format(context.getString(R.string.can_t_load_config_for_s), sheetInfo.name));
            callbackHandler.callback(null, false, error);
            return false;
        });
    }

    /**
     * Loads the valid-ranges JSON for the store number. On success it passes (true, JSON) to
     * onSuccess. On failure it records the server code and message in errors and calls onFailure
     * with null. Either callback may be null.
     */
    final void loadValidRanges(Context context, Store store, ResultCallback onSuccess, Handler.Callback onFailure) {
        RangesConfigServicesClient client = checkRangesConfigServices();

        // Result.handle runs exactly one of the two lambdas; each returns null.
        client.validRanges(store.getNumber(), (result) -> {
            result.handle((success) -> {
                if (onSuccess != null) {
                    onSuccess.callback(true, success);
                }
                return null;
            }, (error) -> {
                Error error1 = new Error(error.getCode(), error.getMessage());
                errors.add(error1);

                if (onFailure != null) {
                    onFailure.handleMessage(null);
                }

                return null;
            });
            return null;
        });
    }

    /**
     * Same shape as loadValidRanges, but for the ZT items JSON from the temperature config
     * service; success also always reports updated as true.
     */
    private void loadZtItems(Context context, Store store, ResultCallback onSuccess, Handler.Callback onFailure) {
        TemperatureConfigServicesClient client = checkTemperatureConfigServices();

        client.ztItems(store.getNumber(), (result) -> {
            result.handle((success) -> {
                if (onSuccess != null) {
                    onSuccess.callback(true, success);
                }
                return null;
            }, (error) -> {
                Error error1 = new Error(error.getCode(), error.getMessage());
                errors.add(error1);

                if (onFailure != null) {
                    onFailure.handleMessage(null);
                }
                return null;
            });
            return null;
        });
    }

    /**
     * SubShop chain: master config, then product config with fallback, dist-center configs, UOM
     * config and finally ZT configs. Each stage starts from the previous stage's success callback,
     * and any failure goes to onFailure. callback gets the OR of the stages' updated flags. Only
     * the store id is kept, so each stage re-queries the store.
     */
    private void makeCurrentLocalConfigForSubShopStore(Context context, Store store, Handler.Callback callback, Handler.Callback onFailure) {
        // Captured before any async work, because the Store object must not be used from other
        // threads.
        final int storeId = store.getId();
        final String storeNumber = store.getNumber();

        // The master config is checked against the token already recorded on the store, so an
        // unchanged master is reused without downloading.
        makeCurrentLocalConfigFromCloudWithKey(context, SIConfigCommon.configKeyForSubShopMaster(), store.getMasterConfigToken(), new ResultCallback() {
            @Override
            public void callback(Object... args) {
                boolean updated = (boolean) args[0];
                ConfigurationEntity entity = (ConfigurationEntity) args[1];

                // Managed entities are needed before they can be assigned as relations of a
                // managed Store.
                if (!entity.isManaged()) {
                    RealmQuery<ConfigurationEntity> realmResults = RealmService.getmRealm().where(ConfigurationEntity.class);
                    realmResults.equalTo("id", entity.getId());
                    entity = realmResults.findFirst();
                }

                // Effectively final copy for the transaction.
                ConfigurationEntity fixedEntity = entity;
                RealmQuery<Store> realmResults = RealmService.getmRealm().where(Store.class);
                realmResults.equalTo("id", storeId);
                Store fixedStore = realmResults.findFirst();

                // Links the master config to the store before the product config is looked up.
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        fixedStore.setMasterConfig(fixedEntity);
                    }
                });

                // For subshops only:
                String primaryDCConfigKey = SIConfigCommon.configKeyForSheetCode("SubShop", fixedStore.getDistCenterCode());
                // Null when app settings have no default primary DC code; the product load then
                // has no fallback.
                String alternativePrimaryDCConfigKey = altSubShopProductConfigKey();

                // Clear on product config load.
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        fixedStore.setAltSubShopCode(null);
                    }
                });

                // The product config key combines the SubShop sheet code with the store's
                // distribution center code. If that load fails, the default-DC SubShop key is
                // tried, and slot 2 of the result says which one was used.
                makeCurrentLocalConfigFromCloudForStore(context, fixedStore, primaryDCConfigKey, alternativePrimaryDCConfigKey, "SubShop", fixedStore.getProductConfigToken(), new ResultCallback() {
                    @Override
                    public void callback(Object... params) {
                        boolean configUpdated = (boolean) params[0];
                        ConfigurationEntity updatedConfig = (ConfigurationEntity) params[1];
                        if (!updatedConfig.isManaged()) {
                            RealmQuery<ConfigurationEntity> realmResults1 = RealmService.getmRealm().where(ConfigurationEntity.class);
                            realmResults1.equalTo("id", updatedConfig.getId());
                            updatedConfig = realmResults1.findFirst();
                        }
                        // Effectively final copy for the transaction.
                        ConfigurationEntity fixedUpdatedConfig = updatedConfig;

                        // True only when the primary product config failed and the default-DC
                        // alternative was loaded instead.
                        boolean usingAlternative = (boolean) params[2];
                        // findNoCopy returns the managed store directly, so the transaction below
                        // writes to the stored row.
                        Store updatedStore = RealmService.getInstance().findNoCopy("id", storeId, Store.class);
                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm realm) {
                                // Records the default DC code as the alternate SubShop code; it
                                // was cleared to null earlier in this chain, so it stays null when
                                // the primary config loaded.
                                if (usingAlternative) {
                                    // Alternative config used instead
                                    updatedStore.setAltSubShopCode(defaultPrimaryDCCode());
                                }
                                updatedStore.setProductConfig(fixedUpdatedConfig);
                            }
                        });

                        // Loads the DC configs for the refreshed store; that method may answer
                        // synchronously with (false, null) when the store lists no DC codes.
                        makeCurrentLocalDistCenterConfigsForStore(context, updatedStore, new ResultCallback() {
                            @Override
                            public void callback(Object... variadic1) {
                                RealmQuery<Store> realmResults2 = RealmService.getmRealm().where(Store.class);
                                realmResults2.equalTo("id", storeId);
                                Store fixedUpdatedStore = realmResults2.findFirst();

                                boolean distCentersConfigUpdated = (boolean) variadic1[0];

                                // UOMs:
                                boolean uomUpdated = (boolean) variadic1[0] || configUpdated || distCentersConfigUpdated;
                                // The UOM sheet name is derived from the store by SIConfigCommon
                                // and combined with the SubShop sheet code to form the config key.
                                String uomSheetName = SIConfigCommon.uomSheetNameForStore(fixedUpdatedStore);
                                String uomConfigKey = SIConfigCommon.configKeyForSheetCode("SubShop", uomSheetName);

                                // Checked against the UOM token already on the store, the same way
                                // as the master config.
                                makeCurrentLocalConfigFromCloudWithKey(context, uomConfigKey, fixedUpdatedStore.getUomConfigToken(), new ResultCallback() {
                                    @Override
                                    public void callback(Object... vargg1) {
                                        RealmQuery<Store> realmResults2 = RealmService.getmRealm().where(Store.class);
                                        realmResults2.equalTo("id", storeId);
                                        Store fixedStore2 = realmResults2.findFirst();

                                        boolean configUpdated21 = (boolean) vargg1[0];
                                        ConfigurationEntity config = (ConfigurationEntity) vargg1[1];

                                        if (!config.isManaged()) {
                                            RealmQuery<ConfigurationEntity> realmResults3 = RealmService.getmRealm().where(ConfigurationEntity.class);
                                            realmResults3.equalTo("id", config.getId());
                                            config = realmResults3.findFirst();
                                        }
                                        // Effectively final copy for the transaction.
                                        ConfigurationEntity fConfig = config;

                                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                                            @Override
                                            public void onTransactionBody(Realm realm) {
                                                // Links the UOM config before the ZT stage starts.
                                                fixedStore2.setUomConfig(fConfig);
                                            }
                                        });

                                        // The final Message combines the UOM, product and DC flags
                                        // with the ZT chain's result from msg.obj.
                                        loadZtConfigurations(context, fixedStore2, storeId, (msg) -> {
                                            Message message1 = new Message();
                                            message1.obj = configUpdated21 || uomUpdated || (boolean) msg.obj;

                                            callback.handleMessage(message1);
                                            return true;
                                        }, onFailure);
                                    }
                                }, onFailure);
                            }
                        }, onFailure);
                    }
                }, onFailure);
            }
        }, onFailure);
    }

    /**
     * SubwayPOS chain: clear the alternate SubShop code, then load the master config, dist-center
     * configs, POS config and ZT configs in order, with every failure routed to onFailure. The
     * final Message ORs all the updated flags, including the shared updated field.
     */
    private void makeCurrentLocalConfigForSubwayPOSStore(Context context, Store store, Handler.Callback callback, Handler.Callback onFailure) {
        // Clears the alternate SubShop code first, because SubwayPOS stores have no SubShop
        // product config to fall back on.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // Clear on product config load.
                store.setAltSubShopCode(null);
            }
        });

        // Later stages look the store up by this id instead of reusing the caller's object.
        int storeId = store.getId();

        makeCurrentLocalConfigFromCloudWithKey(context, SIConfigCommon.configKeyForSubwayPOSMaster(), store.getMasterConfigToken(), new ResultCallback() {
            @Override
            public void callback(Object... params) {
                Store result = RealmService.getInstance().findNoCopy("id", storeId, Store.class);
                boolean masterUpdated = (boolean) params[0];

                ConfigurationEntity config = (ConfigurationEntity) params[1];
                // The master entity is always re-queried by id, whether or not it is managed,
                // before it is linked to the store.
                RealmQuery<ConfigurationEntity> realmResults1 = RealmService.getmRealm().where(ConfigurationEntity.class);
                realmResults1.equalTo("id", config.getId());
                config = realmResults1.findFirst();

                // Effectively final copy for the transaction.
                ConfigurationEntity fixedConfig = config;

                // Master updated
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        result.setMasterConfig(fixedConfig);
                    }
                });

                // Passes the store that findNoCopy returned, so the dist-center method reads
                // current codes from Realm.
                makeCurrentLocalDistCenterConfigsForStore(context, result, new ResultCallback() {
                    @Override
                    public void callback(Object... values) {
                        boolean updated = (boolean) values[0];
                        RealmQuery<Store> realmResults2 = RealmService.getmRealm().where(Store.class);
                        realmResults2.equalTo("id", storeId);
                        Store fixedStore = realmResults2.findFirst();

                        // POS
                        loadPOSConfigurationForStore(context, fixedStore, new ResultCallback() {
                            @Override
                            public void callback(Object... vallargs) {
                                // loadPOSConfigurationForStore only reaches this callback with
                                // true, so updatedResult below is always true.
                                boolean updatedFromPos = (boolean) vallargs[0];

                                RealmQuery<Store> realmResults4 = RealmService.getmRealm().where(Store.class);
                                realmResults4.equalTo("id", storeId);
                                Store fixedPosStore = realmResults4.findFirst();

                                ConfigurationEntity posConfig = (ConfigurationEntity) vallargs[1];
                                // The POS config is linked again here, on this thread's store
                                // instance.
                                RealmService.getInstance().update(new RealmService.OnTransaction() {
                                    @Override
                                    public void onTransactionBody(Realm realm) {
                                        fixedPosStore.setPosConfig(posConfig);
                                    }
                                });
                                // Combines the master, dist-center and POS flags before the ZT
                                // stage.
                                boolean updatedResult = masterUpdated || updated || updatedFromPos;

                                loadZtConfigurations(context, fixedPosStore, storeId, (msg) -> {
                                    Message message1 = new Message();
                                    // Also reads the shared updated field; the dist-center pass
                                    // sets it, and this callback reads it after that pass has
                                    // completed.
                                    message1.obj = updatedResult || SIConfigLoader.this.updated || (boolean) msg.obj;

                                    callback.handleMessage(message1);
                                    return true;
                                }, onFailure);
                            }
                        }, onFailure);
                    }
                }, onFailure);
            }
        }, onFailure);
    }

    // Local config for ZT Measurement Programs.
    final void makeCurrentLocalConfigForZYMeasurementPrograms(Context context, Store store, ResultCallback resultCallback, Handler.Callback error) {
        // The key comes from SIConfigCommon; the store argument is not used when building it.
        String _key = SIConfigCommon.configKeyForZTPrograms();
        ConfigurationEntity currentConfig = SIConfigCommon.configurationWithKey(_key);
        // Same token-check pattern as makeCurrentLocalConfigFromCloudWithKey, with the result
        // passed through unchanged as (updated, entity).
        makeCurrentLocalConfigFromCloudWithKey(context, _key, currentConfig != null ? currentConfig.getUpdateToken() : null, new ResultCallback() {
            @Override
            public void callback(Object... args) {
                Boolean updated = (Boolean) args[0];
                ConfigurationEntity configurationEntity = (ConfigurationEntity) args[1];
                resultCallback.callback(updated, configurationEntity);
            }
        }, error);
    }

    // Local config for ZT Schedules.
    final void makeCurrentLocalConfigForZYSchedules(Context context, ResultCallback resultCallback, Handler.Callback error) {
        // Same pattern as measurement programs, keyed by configKeyForZTSchedules.
        String _key = SIConfigCommon.configKeyForZTSchedules();
        ConfigurationEntity currentConfig = SIConfigCommon.configurationWithKey(_key);
        makeCurrentLocalConfigFromCloudWithKey(context, _key, currentConfig != null ? currentConfig.getUpdateToken() : null, new ResultCallback() {
            @Override
            public void callback(Object... args) {
                Boolean updated = (Boolean) args[0];
                ConfigurationEntity configurationEntity = (ConfigurationEntity) args[1];
                resultCallback.callback(updated, configurationEntity);
            }
        }, error);
    }

    // Local config ZT Categories.
    final void makeCurrentLocalConfigForZYZTCategories(Context context, ResultCallback resultCallback, Handler.Callback error) {
        // Same pattern, keyed by configKeyForZTCategories.
        String _key = SIConfigCommon.configKeyForZTCategories();
        ConfigurationEntity currentConfig = SIConfigCommon.configurationWithKey(_key);
        makeCurrentLocalConfigFromCloudWithKey(context, _key, currentConfig != null ? currentConfig.getUpdateToken() : null, new ResultCallback() {
            @Override
            public void callback(Object... args) {
                Boolean updated = (Boolean) args[0];
                ConfigurationEntity configurationEntity = (ConfigurationEntity) args[1];
                resultCallback.callback(updated, configurationEntity);
            }
        }, error);
    }

    /**
     * Same token-checked pattern for the ZT items key; loadZtConfigurations loads ZT items through
     * loadZtItems instead.
     */
    private void makeCurrentLocalConfigForZYZtItems(Context context, Store store, ResultCallback resultCallback, Handler.Callback error) {
        String _key = SIConfigCommon.configKeyForZTItems();
        ConfigurationEntity currentConfig = SIConfigCommon.configurationWithKey(_key);
        makeCurrentLocalConfigFromCloudWithKey(context, _key, currentConfig != null ? currentConfig.getUpdateToken() : null, new ResultCallback() {
            @Override
            public void callback(Object... args) {
                Boolean updated = (Boolean) args[0];
                ConfigurationEntity configurationEntity = (ConfigurationEntity) args[1];
                resultCallback.callback(updated, configurationEntity);
            }
        }, error);
    }

    private void makeCurrentLocalConfigZYZtItems(Context context, Store store, ResultCallback resultCallback, Handler.Callback error) {
    }

    /**
     * Make current local config from cloud for store.
     *
     * @param context        The context
     * @param store          The store
     * @param configKey      The key of the config
     * @param altConfigKey   The key of the alternative config, may be null
     * @param configType     The config type reported when the config is missing
     * @param updateToken    The current update token
     * @param resultCallback Receives the updated flag, the config and whether the alternative was used
     * @param callback       Called on failure
     */
    final void makeCurrentLocalConfigFromCloudForStore(Context context, Store store, String configKey, String altConfigKey, String configType, String updateToken, ResultCallback resultCallback, Handler.Callback callback) {
        // Holds the store id, not the number; the failure path looks the store up by it.
        int storeNumber = store.getId();
        // First attempt with the primary key. Success passes (updated, entity, false) to
        // resultCallback.
        makeCurrentLocalConfigFromCloudWithKey(context, configKey, updateToken, new ResultCallback() {
            @Override
            public void callback(Object... objects) {
                ConfigurationEntity entity = (ConfigurationEntity) objects[1];
                resultCallback.callback((boolean) objects[0], entity, false);
            }
        }, (msg) -> {
            // Failure path: the missing primary config is reported to the Subway service, and then
            // the alternative key is tried when one exists.
            Store updatedResult = RealmService.getInstance().findNoCopy("id", storeNumber, Store.class);

            // Try loading missing config:
            ZYLog.log("Reporting problem with config: store: %s, configType: %s, configKey: %s", updatedResult.getNumber(), configType, configKey);

            final SubwayServiceClient client = checkSubwayServiceClient(context);

            // Fire-and-forget report: its outcome is only logged, and the fallback below starts
            // without waiting for it.
            client.reportMissingConfigWithStoreNumber(context, updatedResult.getNumber(), configType, configKey, new RestServiceClient.CompletionHandler() {
                @Override
                public void callback(Object respData, Object error) {
                    if (error == null) {
                        // A successful report response is parsed as JSON only to log its
                        // responseMessage field.
                        JSONObject jsonObject = JSONHelper.objectFromJSONString((String) respData);
                        log.log("Missing config reported: responseMessage=%s", jsonObject.optString("responseMessage"));
                    } else {
                        log.logWarning("Unable to report mising config to server. error: %s", String.valueOf(error));
                    }
                }
            });

            // See if we can load alternative:
            if (altConfigKey == null) {
                // With no alternative key, the failure is passed to the caller's handler.
                if (callback != null) {
                    callback.handleMessage(null);
                }
                return false;
            }
            // The alternative is checked with the primary's update token. A failure here goes
            // straight to the caller's handler.
            makeCurrentLocalConfigFromCloudWithKey(context, altConfigKey, updateToken, new ResultCallback() {
                @Override
                public void callback(Object... objects1) {
                    // Counted as updated because the primary config could not be used.
                    boolean updated1 = true; // always updated 'cuz first fails.
                    ConfigurationEntity entity = (ConfigurationEntity) objects1[1];
                    // The alternative entity is stored under the primary key, so later lookups by
                    // that key find it.
                    entity = SIConfigCommon.updateAlternateConfigurationWithKey(context, configKey, entity);

                    if (resultCallback != null) {
                        // Both the updated flag and the usingAlternative slot are true on this
                        // path.
                        resultCallback.callback(updated1, entity, updated1);
                    }
                }
            }, callback);

            // Returns false in both the reported-only and fallback cases.
            return false;
        });
    }

    /**
     * Core cloud check used by every loader. SVCloudConfigService compares the key's token with
     * the cloud and returns (dataMatch, file, data, error). On a match, the stored local entity is
     * returned with updated false. Otherwise the cloud data is written locally with the file's
     * token, and updated is true. Every failure calls callback with null, so callback must not be
     * null.
     */
    final void makeCurrentLocalConfigFromCloudWithKey(Context context, String key, String updateToken, ResultCallback resultCallback, Handler.Callback callback) {
        // Load config from cloud:
        SVCloudConfigService commonClient = new SVCloudConfigService(context);
        // A null token is sent as an empty string; checkFileDataWithKey receives a String in every
        // case.
        commonClient.checkFileDataWithKey(context, key, updateToken == null ? "" : updateToken, new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(Object... params) {
                // Slot order from checkFileDataWithKey: match flag, file, data string, error.
                boolean dataMatch = (boolean) params[0];
                SVCloudConfigFile file = (SVCloudConfigFile) params[1];
                String cloudKeyMod = (String) params[2];
                Object error = params[3];

                // Any error wins over the other slots.
                if (error != null) {
                    callback.handleMessage(null);
                } else if (file != null) {
                    // Example: stored token equals cloud token gives dataMatch true and updated
                    // false; a changed cloud file gives updated true.
                    boolean updated = !dataMatch; // file updated when data did not match.
                    ConfigurationEntity entity;
                    if (dataMatch) {
                        // use the current local config:
                        entity = SIConfigCommon.configurationWithKey(key);
                    } else {
                        // The file's name and type, the source label Cloud, the downloaded data
                        // and the file's token are written under the key; no error wrapper is
                        // passed.
                        entity = SIConfigCommon.updateLocalConfigurationWithKey(context, key, file.getName(), file.getType(), "Cloud", cloudKeyMod, file.getToken(), null);
                    }

                    // A null entity, for example when a match was reported but nothing is stored
                    // under the key, is treated as a failure.
                    if (entity != null) {
                        resultCallback.callback(updated, entity);
                    } else {
                        callback.handleMessage(null);
                    }
                } else { // No error, yet no data (should not happen)
                    // A response with no error and no file is also treated as a failure.
                    callback.handleMessage(null);
                }
            }
        });
    }

    /**
     * Loads every distribution-center config listed on the store in parallel, one NotifyThread per
     * code. The store's StoreConfiguration links are rebuilt from the ids that loaded.
     * resultCallback gets (updated, null) once all entries finish. A failed entry is logged and
     * skipped; it does not fail the whole call.
     */
    final void makeCurrentLocalDistCenterConfigsForStore(Context context, Store store, ResultCallback resultCallback, Handler.Callback callback) {
        int storeId = store.getId();

        // The primary code comes first, followed by the newline-separated other codes; see
        // distCenterCodesForStore.
        List<String> otherDCs = distCenterCodesForStore(store);

        // With no codes at all, the result is delivered synchronously with updated false, and the
        // existing links are left as they are.
        if (otherDCs.size() == 0) {
            resultCallback.callback(false, null);
            return;
        }

        // Entries whose key equals this primary key take the fallback path.
        String primaryDCConfigKey = SIConfigCommon.configKeyForSheetCode("DCX", store.getDistCenterCode());
        // Null when no default primary DC code is configured, in which case the primary entry has
        // no fallback.
        String alternativePrimaryDCConfigKey = altPrimaryDCConfigKey();

        // We load config for all dist centers.
        updated = false;

        // Collects the ids of the configs that loaded; these become the store's StoreConfiguration
        // rows in dispatchNotify.
        Set<Integer> configIds = new HashSet<>();

        // The old links are removed before loading starts, so entries that fail have no link after
        // this pass.
        RealmResults<StoreConfiguration> storeConfigurations = RealmService.getInstance().findAll("store.id", store.getId(), StoreConfiguration.class);
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                StoreConfigurationManager.remove(storeConfigurations);
            }
        });

        // dispatchNotify runs after every entered entry has called leave, then rebuilds the links
        // and reports the shared updated flag.
        DispatchGroup group = new DispatchGroup() {
            @Override
            public void dispatchNotify() {
                RealmQuery<Store> realmResults = RealmService.getmRealm().where(Store.class);
                realmResults.equalTo("id", storeId);
                Store updatedStore = realmResults.findFirst();
                // Creates or updates the StoreConfiguration rows for exactly the ids collected in
                // configIds.
                StoreConfigurationManager.createOrUpdate(updatedStore, configIds);
                resultCallback.callback(SIConfigLoader.this.updated, null);
            }
        };


        // Example: primary code A1 with other codes B2 and C3 starts three entries; only the A1
        // entry takes the primary path.
        for (int i = 0; i < otherDCs.size(); i++) {
            String distCenterCode = otherDCs.get(i);

            // Null or empty codes, such as the one left by a trailing newline in the other codes,
            // are skipped without entering the group.
            if (distCenterCode != null && distCenterCode.length() > 0) {
                String entryConfigKey = SIConfigCommon.configKeyForSheetCode("DCX", distCenterCode);
                ConfigurationEntity entryConfig = SIConfigCommon.configurationWithKey(entryConfigKey);
                String entryUpdateToken = entryConfig != null ? entryConfig.getUpdateToken() : null;
                // enter is called on this thread before the worker starts, so the group cannot
                // finish before every entry has been counted.
                group.enter();

                final DispatchGroup entryGroup = group;
                // Each entry re-queries the store on its own thread before writing to it.
                new NotifyThread("makeCurrentLocalDistCenterConfigsForStore") {
                    @Override
                    public void doRun() {
                        RealmQuery<Store> realmResults = RealmService.getmRealm().where(Store.class);
                        realmResults.equalTo("id", storeId);
                        Store resultStore = realmResults.findFirst();

                        // Only the primary entry clears altDCCode and may fall back to the default
                        // DC config; the others load directly.
                        if (primaryDCConfigKey.equals(entryConfigKey)) {
                            // This way we reset 'Primary' product config <--> alt distCenter configs when changing dist. center.
                            RealmService.getInstance().update(new RealmService.OnTransaction() {
                                @Override
                                public void onTransactionBody(Realm realm) {
                                    resultStore.setAltDCCode(null);
                                }
                            });
                            // The store is passed only so that the failure path can look up its
                            // number for the missing-config report.
                            makeCurrentLocalConfigFromCloudForStore(context, resultStore, entryConfigKey, alternativePrimaryDCConfigKey, "DC", entryUpdateToken, new ResultCallback() {
                                        @Override
                                        public void callback(Object... params) {
                                            boolean entryUpdated = (boolean) params[0];
                                            ConfigurationEntity configurationEntity = (ConfigurationEntity) params[1];
                                            boolean usingAlternative = (boolean) params[2];

                                            // When the fallback was used, the default DC code is
                                            // recorded as altDCCode on the store.
                                            if (usingAlternative) {
                                                // Alternative used; set in store
                                                RealmService.getInstance().update(new RealmService.OnTransaction() {
                                                    @Override
                                                    public void onTransactionBody(Realm realm) {
                                                        // If this thread's store instance is no longer
                                                        // valid, the store is fetched again by id before the
                                                        // write.
                                                        if (!resultStore.isValid()) {
                                                            Store updatedStore = RealmService.getInstance().findNoCopy("id", storeId, Store.class);
                                                            updatedStore.setAltDCCode(defaultPrimaryDCCode());
                                                        } else {
                                                            resultStore.setAltDCCode((defaultPrimaryDCCode()));
                                                        }
                                                    }
                                                });
                                            }
                                            // Successful entries add their config id and OR their
                                            // flag into the shared field before calling leave.
                                            configIds.add(configurationEntity.getId());
                                            SIConfigLoader.this.updated |= entryUpdated;
                                            // Every path calls leave exactly once, on success or
                                            // failure, so the group always reaches dispatchNotify.
                                            entryGroup.leave();
                                        }
                                    }, new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            // A failed DC is only logged; the pass still
                                            // completes, and that DC is left out of the rebuilt
                                            // links.
                                            log.logWarning("Unable to access/update dist. center configuration: %s", distCenterCode);
                                            entryGroup.leave();
                                            return false;
                                        }
                                    }
                            );
                        } else {
                            // Secondary DCs have no fallback; their failure is logged in the same
                            // way.
                            makeCurrentLocalConfigFromCloudWithKey(context, entryConfigKey, entryUpdateToken, new ResultCallback() {
                                        @Override
                                        public void callback(Object... params) {
                                            boolean entryUpdated = (boolean) params[0];
                                            ConfigurationEntity configurationEntity = (ConfigurationEntity) params[1];
                                            configIds.add(configurationEntity.getId());
                                            SIConfigLoader.this.updated |= entryUpdated;

                                            entryGroup.leave();
                                        }
                                    }, new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            log.logWarning("Unable to access/update dist. center configuration: %s", distCenterCode);
                                            entryGroup.leave();
                                            return false;
                                        }
                                    }
                            );
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Sends a stage update to the delegate with progress fixed at 0.0 and no extra object.
     */
    private void progressNotificationWithCode(Context context, SIConfigProgressCode code, String message) {
        if (progressDelegate != null) {
            progressDelegate.storeConfigProgressWithCode(context, code, 0.0, message, null);
        }
    }

    /**
     * Created on first use with the context's sub-domain and then cached.
     */
    final SubwayServiceClient checkSubwayServiceClient(Context context) {
        if (subwayServiceClient == null) {
            subwayServiceClient = SubwayServiceClient.newWithSubDomainName(context);
        }
        return subwayServiceClient;
    }

    /**
     * Reads the default primary DC code from the shared app settings, and returns null when the
     * delegate or its settings are missing.
     */
    final String defaultPrimaryDCCode() {
        AppDelegate delegate = AppDelegate.sharedDelegate();
        String defaultPrimaryDCCode;
        if ((delegate != null) && (delegate.appSettings != null)) {
            defaultPrimaryDCCode = delegate.appSettings.defaultPrimaryDCCode;
        } else {
            defaultPrimaryDCCode = null;
        }
        return defaultPrimaryDCCode;
    }

    /**
     * Builds the DCX sheet key for the default DC code. With a default code of D1, the key equals
     * configKeyForSheetCode("DCX", "D1"); with no default code, it returns null.
     */
    private String altPrimaryDCConfigKey() {
        String defaultPrimaryDCCode = defaultPrimaryDCCode();
        String alternativePrimaryDCConfigKey = null;
        if (defaultPrimaryDCCode != null) {
            alternativePrimaryDCConfigKey = SIConfigCommon.configKeyForSheetCode("DCX", defaultPrimaryDCCode);
        }
        return alternativePrimaryDCConfigKey;
    }

    /**
     * Same as altPrimaryDCConfigKey but with the SubShop sheet code, for the SubShop product
     * config fallback.
     */
    final String altSubShopProductConfigKey() {
        String defaultPrimaryDCCode = defaultPrimaryDCCode();
        String alternativePrimaryDCConfigKey = null;
        if (defaultPrimaryDCCode != null) {
            alternativePrimaryDCConfigKey = SIConfigCommon.configKeyForSheetCode("SubShop", defaultPrimaryDCCode);
        }
        return alternativePrimaryDCConfigKey;
    }

    /**
     * Lazily obtains the common services client from RestClientFactory and caches it.
     */
    private CommonServicesClient checkCommonServicesClient() {
        if (commonServicesClient == null) {
            commonServicesClient = RestClientFactory.commonServicesClient();
        }
        return commonServicesClient;
    }

    private RangesConfigServicesClient checkRangesConfigServices() {
        if (rangesConfigServicesClient == null) {
            rangesConfigServicesClient = RestClientFactory.rangesConfigServicesClient();
        }
        return rangesConfigServicesClient;
    }

    private TemperatureConfigServicesClient checkTemperatureConfigServices() {
        if (temperatureConfigServicesClient == null) {
            temperatureConfigServicesClient = RestClientFactory.temperatureConfigServicesClient();
        }
        return temperatureConfigServicesClient;
    }

    private SISheetInfo contextHelpSheetInfo() {
        return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ContextHelp");
    }

    /**
     * Example: distCenterCode A1 with other codes "B2\nC3" gives [A1, B2, C3]. A null code or null
     * other-codes field adds nothing, and an empty other-codes string adds one empty entry.
     */
    private List<String> distCenterCodesForStore(Store store) {
        List<String> result = new ArrayList<>();
        if (store.getDistCenterCode() != null) {
            result.add(store.getDistCenterCode());
        }
        if (store.getOtherDistCenterCodes() != null) {
            // Codes are split on newline characters only; surrounding spaces are kept.
            Collections.addAll(result, store.getOtherDistCenterCodes().split("\n"));
        }
        return result;
    }

    private SISheetInfo helpSheetInfo() {
        return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztHelp");
    }

    private SISheetInfo localizableSheetInfo() {
        // Unlike the help sheets, this sheet info and the release-notes one pass a wildcard array
        // and a null argument.
        return SISheetInfo.sheetInfoWithCode("ZY", "ZY_LocalizableStrings", new String[]{"*"}, null);
    }

    private SISheetInfo NotificationTypesSheetInfo() {
        return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztNotificationTypes");
    }

    private SISheetInfo releaseNotesSheetInfo() {
        return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztReleaseNotesAndroid", new String[]{"*"}, null);
    }

    private SISheetInfo ztItemsSheetInfo() {
        return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztItems");
    }

    //endregion

    abstract static class ResultCallback {
        /**
         * Arguments are positional and untyped, so every implementation casts by slot; see the
         * convention noted on the class.
         */
        public abstract void callback(Object... args);
    }

    /**
     * Stages reported to ProgressDelegate; within this loader only the Loading stage is sent.
     */
    public enum SIConfigProgressCode {
        SIConfigProgressCodeSimple,
        SIConfigProgressCodeLoading,
        SIConfigProgressCodeLoaded,
        SIConfigProgressCodeStoreUpdated,
        SIConfigProgressCodeFailure,
        SIConfigProgressCodeInitialLoadCompleted
    }

    /**
     * Receives stage updates from progressNotificationWithCode; context is passed through
     * unchanged.
     */
    public interface ProgressDelegate {
        void storeConfigProgressWithCode(Context context, SIConfigProgressCode code, double progress, String message, Object extra);
    }

    protected boolean resignActiveDetected;

    /**
     * Shared across callbacks: makeCurrentLocalDistCenterConfigsForStore resets it, ORs each
     * entry's result into it and reports it, and the SubwayPOS chain reads it again at the end.
     */
    protected boolean updated;
}
