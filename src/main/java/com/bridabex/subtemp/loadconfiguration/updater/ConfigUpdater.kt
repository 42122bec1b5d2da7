/*
 * Rebuilds a store's data from its stored configurations. updateStore picks the POS or SubShop
 * path, and each path parses the required configurations into an UpdateContext; if any is missing
 * or unparsable, the failure callback gets a message. When parsing succeeds,
 * updateConfigurationWithContext serializes the store's state and deletes and rebuilds its
 * entities with an ordered chain of updaters inside one Realm transaction. It then restores the
 * serialized state and saved settings, and finally passes a success message to the callback.
 * updateStoreWorkflowsAndSchedules reruns only the program and schedule updaters on a fresh
 * context.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context
import android.os.Handler
import android.os.Message

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.PluralManager
import com.bridabex.subtemp.database.manager.SettingsManager
import com.bridabex.subtemp.loadconfiguration.ConfigLoader
import com.bridabex.subtemp.loadconfiguration.ProgramItemConfig
import com.bridabex.subtemp.loadconfiguration.ProgramItemConfigTypeAdapter
import com.bridabex.subtemp.loadconfiguration.SIConfigCommon
import com.bridabex.subtemp.loadconfiguration.settings.SIEntityJSONSerializer
import com.bridabex.subtemp.loadconfiguration.settings.StoreSettingsRestorer
import com.bridabex.subtemp.loadconfiguration.settings.StoreSettingsRestorerFactory
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreConfiguration
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.JSONHelper
import com.bridabex.subtemp.utilities.Log
import com.bridabex.subtemp.utilities.SubwayLog
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.setLastAppVersionWithUpdatedConfiguration

import io.realm.Realm

import java.util.ArrayList
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/** Main configuration update code. */
class ConfigUpdater(private var log: Log) {
    var progressDelegate: ConfigLoader.ProgressDelegate? = null

    /** Add the valid ranges config to context... return if it was added or not. */
    private fun addValidRangesToUpdateContext(context: UpdateContext): Boolean {
        // Every add*ToUpdateContext helper follows this shape: look up a stored configuration,
        // parse it with configDictFromConfiguration, and treat a null result as a failed step that
        // ends the caller's chain.
        val configuration = SIConfigCommon.configurationWithKey("valid_ranges")
        context.validRangesConfig = SIConfigCommon.configDictFromConfiguration(configuration, log)

        // Only a null dictionary counts as failure here; an empty but parsed dictionary passes.
        if (context.validRangesConfig == null) {
            log.error("No Valid ranges Configuration!")

            return false
        }

        return true
    }

    /** Add ZTItems config to update context... return if it was added or not. */
    private fun addZTItemsToUpdateContext(context: UpdateContext): Boolean {
        val configuration = SIConfigCommon.configurationWithKey("ztItems")
        context.ztItemsConfig = SIConfigCommon.configDictFromConfiguration(configuration, log)

        if (context.ztItemsConfig == null) {
            log.error("No ZTitems Configuration")

            return false
        }

        return true
    }

    /** Add ZTPrograms config to update context... return if it was added or not. */
    private fun addZTProgramsToUpdateContext(context: UpdateContext): Boolean {
        // The key comes from SIConfigCommon rather than a literal, unlike the valid_ranges and
        // ztItems lookups.
        val configuration =
                SIConfigCommon.configurationWithKey(SIConfigCommon.configKeyForZTPrograms())
        context.ztProgramsConfig = SIConfigCommon.configDictFromConfiguration(configuration, log)

        if (context.ztProgramsConfig == null) {
            log.error("No ZTprograms Configuration")

            return false
        }

        return true
    }

    /** Add ZTCategories config to update context... return if it was added or not. */
    private fun addZtCategoriesToUpdateContext(context: UpdateContext): Boolean {
        val configuration =
                SIConfigCommon.configurationWithKey(SIConfigCommon.configKeyForZTCategories())
        context.ztCategoriesConfig = SIConfigCommon.configDictFromConfiguration(configuration, log)

        if (context.ztCategoriesConfig == null) {
            log.error("No ZTCategories Configuration")

            return false
        }

        return true
    }

    /** Add ZTProgramItemConfig config to update context */
    private fun addZtProgramItemConfigToUpdateContext(context: UpdateContext): Boolean {
        // This method returns false only when ZY_ztTypes is missing. Elements of ZY_ztTypes are
        // parsed through ProgramItemConfigTypeAdapter, then grouped by typeKey, keeping their
        // original order within each group.
        val allItems = mutableListOf<ProgramItemConfig>()
        // The types come straight from the already parsed master configuration. optJSONArray
        // yields null both when the key is absent and when its value is not an array, and both
        // cases fail the step.
        val ztTypes = context.masterConfig.optJSONArray("ZY_ztTypes")
        if (ztTypes == null) {
            log.error("No ZY_ztTypes Configuration")

            return false
        }
        // Every element is routed through the custom ProgramItemConfigTypeAdapter, with nulls kept
        // during serialization.
        val builder: GsonBuilder = GsonBuilder().serializeNulls()
        builder.registerTypeAdapter(
                ProgramItemConfig::class.java, ProgramItemConfigTypeAdapter()
        )
        val gson: Gson = builder.create()

        for (i in 0 until ztTypes.length()) {
            val item = ztTypes.optJSONObject(i)
            // Each element is turned back into a JSON string so Gson can parse it into a
            // ProgramItemConfig.
            allItems.add(gson.fromJson(item.toString(), ProgramItemConfig::class.java))
        }

        // separate items into groups depending on their typeKey
        val config = mutableMapOf<String, MutableList<ProgramItemConfig>>()

        for (item in allItems) {
            val typeKey = item.typeKey
            // Example: elements with typeKeys A, B, A give {A: [first, third], B: [second]};
            // getOrPut creates each list on the first sighting of its key.
            val programItemList = config.getOrPut(typeKey) { mutableListOf() }
            programItemList.add(item)
        }

        // The whole map is replaced, so a second call drops groups from an earlier call.
        context.ztProgramItemConfig = config

        return true
    }

    /** Add ZTSchedules config to update context... return if it was added or not. */
    private fun addZtSchedulesToUpdateContext(context: UpdateContext): Boolean {
        val configuration =
                SIConfigCommon.configurationWithKey(SIConfigCommon.configKeyForZTSchedules())
        context.ztSchedulesConfig = SIConfigCommon.configDictFromConfiguration(configuration, log)

        if (context.ztSchedulesConfig == null) {
            log.error("No ZTSchedules Configuration")

            return false
        }

        return true
    }

    /** Create JSON object for distribution center configuration dictionary */
    private fun makeDistCentersConfigDictWithSet(
            context: Context,
            distCenterConfigSet: Array<StoreConfiguration>
    ): JSONObject {
        val configDict = JSONObject()

        // Parsed distribution center dictionaries are merged into one object in array order; a
        // configuration that fails to parse is skipped without failing the update.
        for (distCenterConfig in distCenterConfigSet) {
            val distCenterConfigFromJSON =
                    SIConfigCommon.configDictFromConfiguration(distCenterConfig.configuration, log)
            if (distCenterConfigFromJSON != null) {
                JSONHelper.addEntriesFromDictionary(distCenterConfigFromJSON, configDict)
            }
        }

        return configDict
    }

    /**
     *
     * Updates the last app version with updated configuration to latest version requiring updated
     * configuration
     *
     */
    private fun setLatestAppVersionWithUpdatedConfiguration() {
        // The versions are sorted ascending so that lastOrNull picks the greatest one. When the
        // set is empty, an empty string is stored instead.
        val latestVersion = SubWayApplication.versionsRequiringUpdateConfiguration.toList().sorted()

        UserDefaults().setLastAppVersionWithUpdatedConfiguration(latestVersion.lastOrNull()?.get() ?: "")
    }

    /** Create a StoreSettingsRestorer for the provided store. */
    private fun settingsRestorer(forStore: Store): StoreSettingsRestorer {
        val sourceSettings = forStore.storeSettings
        // Non-empty saved settings data that parses as JSON selects the remote restorer. Null or
        // empty data, or any exception while parsing or building the remote restorer, falls back
        // to the local restorer.
        return sourceSettings.subtempSavedSettingsData.takeUnless { it.isNullOrEmpty()
        }?.let {
            try {
                val json = JSONObject(it)
                StoreSettingsRestorerFactory.remoteStoreSettingsRestorer(
                        forStore,
                        json
                )
            } catch (ignored: Exception) {
                log.error("Invalid format loading local store configuration")
                StoreSettingsRestorerFactory.localStoreSettingsRestorer(forStore)
            }
        }
                ?: StoreSettingsRestorerFactory.localStoreSettingsRestorer(forStore)
    }

    /**
     * Build a JSON string like '{"key1": "value1", "key2": "value2", ...}' that maps config keys
     * ("key1" in the example) to their update tokens ("" when a configuration has none).
     */
    private fun tokenStringWithConfigSet(configSet: Array<StoreConfiguration>): String =
            // configuration header string in this form:
            // {
            //   "config-key1": "token-value1"
            // , "config-key2": "token-value2"
            // , ...
            // }
            JSONObject().apply {
                // Example: keys "a" with token "t1" and "b" with a null token give
                // {"a":"t1","b":""}; a repeated key keeps the later token because put overwrites.
                for (storeConfig in configSet) {
                    val conf = storeConfig.configuration
                    val token = conf.updateToken

                    try {
                        if (token != null) {
                            put(conf.key, conf.updateToken)
                        } else {
                            put(conf.key, "")
                        }
                    } catch (e: JSONException) {
                        // A failed put is logged and skipped, so the remaining configurations are
                        // still written.
                        SubwayLog.e(
                                "ConfigUpdater.tokenStringWithConfigSet Unable to put data " +
                                        "into JSONObject"
                        )
                    }
                }
            }.toString()

    private fun updateAllWithContext(context: Context, updateContext: UpdateContext, log: Log) {
        // A single UpdateSession is shared by every updater of this run, and each updater receives
        // the same context.
        val updaters = updaterList(log, UpdateSession())

        while (updaters.isNotEmpty()) {
            // Updaters are taken from the front, so they run in exactly the order updaterList
            // builds; an exception from one stops the rest and propagates out of the enclosing
            // transaction body.
            val updater = updaters.removeAt(0)
            log.info("updating using ${updater.javaClass.simpleName}...")
            updater.updateWithContext(context, updateContext)
        }
    }

    private fun updateConfigurationWithContext(
            context: Context,
            updateContext: UpdateContext,
            successCallback: Handler.Callback,
            failureCallback: Handler.Callback
    ) {
        log.logBreadcrumb(
                context,
                "=== Store %s: Update configuration ===",
                updateContext.store.number
        )

        log.logBreadcrumb(
                context,
                "serializing store data..."
        )

        val serializer = SIEntityJSONSerializer()
        serializer.initWithLog(log)

        // save off states
        val restorer = settingsRestorer(updateContext.store)

        // The restorer above and this snapshot must both be taken before updateEntitiesWithContext
        // deletes the store's entities, or the state to restore would already be gone.
        val storeStateJSON = serializer.jsonObjectFromStore(context, updateContext.store)

        log.logBreadcrumb(
                context,
                "saving context before entity update..."
        )

        // update entities for store from configuration
        updateEntitiesWithContext(context, updateContext)

        // Restoring happens in two stages: the serializer first reapplies the snapshotted store
        // data, then the settings restorer runs in its own Realm transaction.
        log.logBreadcrumb(
                context,
                "restoring serialized store data..."
        )

        // restore state to store here
        serializer.restoreWithStoreUsingJSONObject(context, updateContext.store, storeStateJSON)

        // restore settings states to store here
        RealmService.getInstance().update(
                RestoreStateTransaction(
                        restorer,
                        context,
                        updateContext
                )
        )

        log.logBreadcrumb(
                context,
                context.getString(R.string.update_configuration_success_)
        )
        // The follow-up work runs only after both restores. It logs stores and inventories, resets
        // the plural data and posts a settings-changed notification.
        EntityManager.logStoresAndInventories()
        PluralManager.resetPlurals()
        SettingsManager.postSettingsChangedNotification(context)

        // Notify user
        val message = Message()
        // The same localized success string is logged as a breadcrumb above and sent to the
        // callback here.
        message.obj = context.getString(R.string.update_configuration_success_)
        successCallback.handleMessage(message)
    }

    private fun updateEntitiesWithContext(context: Context, updateContext: UpdateContext) {

        log.info("Deleting all entities for store: ${updateContext.store.number}")

        // delete all existing entities for the store, then rebuild them from configuration
        RealmService.getInstance().update(object : RealmService.OnTransaction {
            // Deletion, the updater chain and the token bookkeeping share one transaction body.
            // Tokens and the config date are written only after every updater has returned.
            override fun onTransactionBody(realm: Realm) {
                EntityManager.removeConfigurationForStore(updateContext.store, context)
                updateAllWithContext(context, updateContext, log)
                // Each configuration's current updateToken is copied onto the store. A
                // configuration that is absent leaves its stored token unchanged.
                if (updateContext.store.masterConfig != null) {
                    updateContext.store.masterConfigToken =
                            updateContext.store.masterConfig.updateToken
                }
                if (updateContext.store.productConfig != null) {
                    updateContext.store.productConfigToken =
                            updateContext.store.productConfig.updateToken
                }

                if (updateContext.store.distCenterConfigs != null) {
                    // Distribution center tokens are stored as one JSON string mapping each
                    // configuration key to its token.
                    updateContext.store.distCenterConfigTokens =
                            tokenStringWithConfigSet(updateContext.store.distCenterConfigs.toTypedArray())
                }

                if (updateContext.store.uomConfig != null) {
                    updateContext.store.uomConfigToken = updateContext.store.uomConfig.updateToken
                }

                updateContext.store.configDate = Date()

                // The store's needs-update state is reset, and the app version is recorded inside
                // the same transaction that rebuilt the entities.
                ConfigLoader.resetNeedsUpdateForStore(updateContext.store)
                setLatestAppVersionWithUpdatedConfiguration()
            }
        })


    }

    /** SubShop - check config and other set store info into update context */
    private fun updateSubShopStore(
            context: Context,
            store: Store,
            successCallback: Handler.Callback,
            failureCallback: Handler.Callback
    ) {
        // The POS flag is computed rather than forced; it is false when this path is reached
        // through updateStore.
        val updateContext = UpdateContext(context, store, EntityManager.isSubwayPOSStore(store))
        // The master, product and UOM checks all run even after one fails, so each missing piece
        // gets its own log line. The ZT steps below run only while success still holds.
        var success = true

        if (store.masterConfig != null) {
            updateContext.masterConfig =
                    SIConfigCommon.configDictFromConfiguration(store.masterConfig, log)
            if (updateContext.masterConfig == null) {
                success = false
            }
        } else {
            log.error("SubShop Master configuration missing for store: " + store.number)
            success = false
        }

        if (store.productConfig != null) {
            updateContext.subShopProductConfig =
                    SIConfigCommon.configDictFromConfiguration(store.productConfig, log)
            if (updateContext.subShopProductConfig == null) {
                success = false
            }
        } else {
            log.error(
                    "SubShop Product configuration missing for store/DC: " +
                            store.number +
                            "/" + store.otherDistCenterCodes
            )
            success = false
        }

        if (store.uomConfig != null) {
            updateContext.subShopUOMConfig =
                    SIConfigCommon.configDictFromConfiguration(store.uomConfig, log)
            if (updateContext.subShopUOMConfig == null) {
                success = false
            }
        } else {
            val uomSheetName = SIConfigCommon.uomSheetNameForStore(store)
            log.error(
                    "SubShop UOM configuration missing for store: " +
                            store.number + ", name: " + uomSheetName
            )
            success = false
        }
        if (success) {
            success = addZTItemsToUpdateContext(updateContext)
        }
        if (success) {
            success = addZTProgramsToUpdateContext(updateContext)
        }
        if (success) {
            success = addZtSchedulesToUpdateContext(updateContext)
        }
        if (success) {
            success = addZtCategoriesToUpdateContext(updateContext)
        }
        if (success) {
            success = addZtProgramItemConfigToUpdateContext(updateContext)
        }
        // Valid ranges are checked last; the short circuit skips the lookup once an earlier step
        // has failed.
        if (!success || !addValidRangesToUpdateContext(updateContext)) {
            success = false
        }

        // Distribution center configurations are optional; without them distCenterConfigs stays
        // unset and the update still proceeds.
        if (success) {
            // continue
            if (store.distCenterConfigs != null) {
                updateContext.distCenterConfigs =
                        makeDistCentersConfigDictWithSet(
                                context,
                                store.distCenterConfigs.toTypedArray()
                        )
            }

            updateWithContext(context, updateContext, successCallback, failureCallback)
        } else {
            // Any failed step sends the same generic SubShop message; the specific cause appears
            // only in the log.
            val message = Message()
            message.obj = context.getString(R.string.unable_to_update_subshop_store)
            failureCallback.handleMessage(message)
        }
    }

    /** POS - Grab the main configuration object for a store */
    private fun updateSubwayPOSStore(
            context: Context,
            store: Store,
            successCallback: Handler.Callback,
            failureCallback: Handler.Callback
    ) {
        val updateContext = UpdateContext(context, store, EntityManager.isSubwayPOSStore(store))
        // Starting at false means every rejecting branch below, including a failed ZT step, ends
        // in the failure message at the bottom.
        var success = false

        if (updateContext.isSubwayPOSStore) {
            updateContext.masterConfig =
                    SIConfigCommon.configDictFromConfiguration(store.masterConfig, log)

            if (updateContext.masterConfig != null) {
                // The master configuration's key must match the POS master key, ignoring case. A
                // store whose master key matches some other configuration is rejected even though
                // it parsed.
                if (store.masterConfig
                                .key
                                .equals(
                                        SIConfigCommon.configKeyForSubwayPOSMaster(),
                                        ignoreCase = true
                                )
                ) {
                    // POS store with valid master config.

                    if (store.distCenterConfigs != null) {
                        // Here the distribution center dictionary is built before the ZT steps,
                        // and valid ranges are checked earlier in the chain than on the SubShop
                        // path.
                        updateContext.distCenterConfigs =
                                makeDistCentersConfigDictWithSet(
                                        context,
                                        store.distCenterConfigs.toTypedArray()
                                )
                    }

                    // continue to config parsing and object creations using updateContext
                    // these can fail with errors set in updateContext object...
                    success = addZTItemsToUpdateContext(updateContext)
                    if (success) {
                        success = addZTProgramsToUpdateContext(updateContext)
                    }
                    if (success) {
                        success = addValidRangesToUpdateContext(updateContext)
                    }
                    if (success) {
                        success = addZtSchedulesToUpdateContext(updateContext)
                    }
                    if (success) {
                        success = addZtCategoriesToUpdateContext(updateContext)
                    }
                    if (success) {
                        success = addZtProgramItemConfigToUpdateContext(updateContext)
                    }

                    if (success) {
                        updateWithContext(context, updateContext, successCallback, failureCallback)
                    }
                } else {
                    val masterConfig = store.masterConfig
                    log.error(
                            "Invalid ChainPOS master configuration as this has the key: " +
                                    masterConfig.key
                    )
                }
            } else {
                log.error("This store is not assigned to a valid ChainPOS master configuration")
            }
        } else {
            log.error(
                    "Store " +
                            EntityManager.storeNumberForDisplay(context, store) +
                            " is not a ChainPOS Store"
            )
        }

        // success becomes true only when every step passed, and in that case updateWithContext has
        // already been called.
        if (!success) {
            val message = Message()
            message.obj = context.getString(R.string.unable_to_update_subway_pos_store)
            failureCallback.handleMessage(message)
        }
    }

    /**
     * Common post config loading method for both SubShop and POS stores - call the processors next
     */
    private fun updateWithContext(
            context: Context,
            updateContext: UpdateContext,
            successCallback: Handler.Callback,
            failureCallback: Handler.Callback
    ) =
            updateConfigurationWithContext(
                    context,
                    updateContext,
                    Handler.Callback { message ->
                        log.info("Update configuration completed.")
                        // The wrapper logs, forwards the message to the caller's callback, and
                        // returns false; updateConfigurationWithContext ignores that return value.
                        successCallback.handleMessage(message)
                        false
                    },
                    Handler.Callback { message ->
                        log.error(message.toString())
                        log.info("Error updating configuration.")
                        failureCallback.handleMessage(message)
                        false
                    }
            )

    /**
     * Builds an ordered list of updaters to execute when updating
     */
    private fun updaterList(log: Log, session: UpdateSession): ArrayList<BaseUpdater> {
        // The list order is the execution order in updateAllWithContext, and every updater is
        // built with the same log and session.
        val updaters = ArrayList<BaseUpdater>()
        updaters.add(POSInfoUpdater(log, session))
        updaters.add(UOMConversionUpdater(log, session))
        updaters.add(PluralUpdater(log, session))
        updaters.add(CategoryUpdater(log, session))
        updaters.add(LocationUpdater(log, session))
        updaters.add(ItemUpdater(log, session))
        updaters.add(ProgramItemCategoryUpdater(log, session))
        updaters.add(ProductUpdater(log, session))
        updaters.add(ProgramUpdater(log, session))
        updaters.add(ProgramItemUpdater(log, session))
        updaters.add(ZTScheduleUpdater(log, session))
        updaters.add(ContextHelpUpdater(log, session))
        updaters.add(RecognitionLabelsUpdater(log, session))

        return updaters
    }

    /** Main public header - Update the store from its configuration. */
    fun updateStore(
            ctx: Context,
            store: Store,
            success: Handler.Callback,
            failure: Handler.Callback
    ) {
        // The POS check decides the path, and each path re-runs the same check when it builds its
        // UpdateContext.
        if (EntityManager.isSubwayPOSStore(store)) {
            updateSubwayPOSStore(ctx, store, success, failure)
        } else {
            updateSubShopStore(ctx, store, success, failure)
        }
    }

    /** Public header - Update workflows */
    fun updateStoreWorkflowsAndSchedules(ctx: Context, store: Store) {
        // This context is always flagged as POS and gets no master or product configuration; only
        // programs, schedules and valid ranges are loaded into it.
        val updateContext = UpdateContext(ctx, store, true)
        var success = true

        if (success) {
            success = addZTProgramsToUpdateContext(updateContext)
        }

        if (success) {
            success = addZtSchedulesToUpdateContext(updateContext)
        }

        // Both updaters share one fresh session and run directly, without the entity deletion,
        // token updates or callbacks of the full update; a failed step ends the method silently.
        if (success && addValidRangesToUpdateContext(updateContext)) {
            val session = UpdateSession()
            val updaters =
                    listOf(ProgramUpdater(log, session), ZTScheduleUpdater(log, session))

            for (updater in updaters) {
                updater.updateWithContext(ctx, updateContext)
            }
        }
    }
}
