/*
 * Builds the reactive chains that bring a store's configurations up to date from the sheets,
 * temperature and ranges services, writing results into Realm and linking them to the store. The
 * public entry point picks a POS or shop path; each concatenates per-configuration Singles so they
 * subscribe one after another, collects their flags and reduces them with an all-false check. Most
 * steps go through the companion's loadOrUpdateConfiguration, which skips the download when the
 * stored token matches the remote one. Some Realm writes, such as removing old distribution center
 * links, run while a chain is built rather than when it is subscribed.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.AppDelegate
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.ConfigurationEntity
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreConfiguration
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.ZYLog

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.UUID

class NewLoadConfiguration(internal val store: Store) {

    /**
     * Null when the delegate, its settings or the setting itself is absent.
     */
    internal fun defaultPrimaryDCCode() = AppDelegate.sharedDelegate()?.appSettings?.defaultPrimaryDCCode

    /**
     * Key of the default primary distribution center's sheet, or null when there is no default
     * code.
     */
    internal fun altPrimaryDCConfigKey() = defaultPrimaryDCCode()?.let { SIConfigCommon.configKeyForSheetCode("DCX", it) }

    /**
     * Always inserts a new StoreConfiguration linking the store to the configuration with this id
     * and never looks for an existing link, so callers clear old links first, as
     * getDistCentersConfig does. The primary key is the hash of a random UUID string.
     */
    internal fun createOrUpdateStoreConfiguration(id: Int) {
        RealmService.getInstance().update {
            val storeConfiguration: StoreConfiguration = RealmService.getInstance().createObject(StoreConfiguration::class.java, UUID.randomUUID().toString().hashCode())
            storeConfiguration.store = store
            storeConfiguration.configuration = RealmService.getInstance().findNoCopy("id", id, ConfigurationEntity::class.java)
        }
    }

    /**
     * Primary code first, then each line of the other codes; empty strings are dropped but
     * duplicates are kept, each giving its own request. For example primary "A" with others "B", a
     * blank line and "C" gives A, B, C.
     */
    private fun distCenterCodesForStore(): List<String> {
        val codes = mutableListOf<String>()
        store.distCenterCode?.let { codes.add(it) }
        store.otherDistCenterCodes?.split("\n")?.let { codes.addAll(it) }
        return codes.filter { it.isNotEmpty() }
    }

    /**
     * Runs eagerly: removing the store's earlier StoreConfiguration rows, and clearing altDCCode
     * for the primary, happen when this method is called, before any returned Single is
     * subscribed. Returns one Single per code, in code order.
     */
    private fun getDistCentersConfig(): List<Single<Boolean>> {
        val codes = distCenterCodesForStore()
        val primaryConfigKey = SIConfigCommon.configKeyForSheetCode("DCX", store.distCenterCode)
        val previousConfigurations = RealmService.getInstance().findAll("store.id", store.id.toInt(), StoreConfiguration::class.java)
        RealmService.getInstance().update(RemoveStoreConfigurationsTransaction(previousConfigurations))

        return codes.map {
            val key = SIConfigCommon.configKeyForSheetCode("DCX", it)
            val configuration = SIConfigCommon.configurationWithKey(key)
            val token: String? = configuration?.updateToken
            // Only the store's own primary code gets a fallback; other codes fail on their own.
            if (primaryConfigKey == key) {
                RealmService.getInstance().update {
                    store.altDCCode = null
                }
                getAndUpdateConfig(key, token) {
                    createOrUpdateStoreConfiguration(it.id)
                }
                        // Fall back to the default primary distribution center when the store's own one fails
                        .onErrorResumeNext {
                            // If the primary request fails and a default code exists, the
                            // default's key is fetched with the primary's token and, on success,
                            // altDCCode records the default code; with no default, a fixed error
                            // replaces the original one.
                            altPrimaryDCConfigKey()?.let {
                                getAndUpdateConfig(it, token) {
                                    RealmService.getInstance().update {
                                        store.altDCCode = defaultPrimaryDCCode()
                                    }
                                    createOrUpdateStoreConfiguration(it.id)
                                }
                            } ?: Single.error<Boolean>(Exception("no alternate distribution centers config found"))
                        }
            } else {
                getAndUpdateConfig(key, token) {
                    createOrUpdateStoreConfiguration(it.id)
                }
            }
        }
    }

    /**
     * The three ZT sheet configurations pass the stored entity's token and an empty callback, so
     * they only refresh the local copy.
     */
    private fun getConfigForMeasurementPrograms(): Single<Boolean> {
        val configKey = SIConfigCommon.configKeyForZTPrograms()
        return getAndUpdateConfig(configKey, SIConfigCommon.configurationWithKey(configKey)?.updateToken) {}
    }

    private fun getConfigForSchedules(): Single<Boolean> {
        val configKey = SIConfigCommon.configKeyForZTSchedules()
        return getAndUpdateConfig(configKey, SIConfigCommon.configurationWithKey(configKey)?.updateToken) {}
    }

    private fun getConfigForCategories(): Single<Boolean> {
        val configKey = SIConfigCommon.configKeyForZTCategories()
        return getAndUpdateConfig(configKey, SIConfigCommon.configurationWithKey(configKey)?.updateToken) {}
    }

    /**
     * Items and valid ranges are fetched on every call with no token check; their mappers store
     * the JSON and emit true.
     */
    private fun getItems(): Single<Boolean> {
        return RestClientFactory.temperatureConfigServicesClient()
                .ztItems(store.number)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ZtItemsMapper)
                .doOnSubscribe {
                    ZYLog.log("requesting ztItems for store: " + store.number)
                }
                .doOnError {
                    ZYLog.log("enable to get ztItems for store: " + store.number)
                }
    }

    private fun loadValidRanges(): Single<Boolean> {
        return RestClientFactory.rangesConfigServicesClient()
                .validRanges(store.number)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ValidRangesMapper)
                .doOnSubscribe {
                    ZYLog.log("requesting valid ranges for store : " + store.number)
                }
                .doOnError {
                    ZYLog.log("enable to get valid ranges for store : " + store.number)
                }
    }

    /**
     * Subscribes valid ranges, items, programs, schedules and categories in that order; the first
     * error ends the whole Single and later sources are not subscribed.
     */
    fun loadZtConfigurations(): Single<Boolean> {
        return Single.concat(listOf(
                loadValidRanges(),
                getItems(),
                getConfigForMeasurementPrograms(),
                getConfigForSchedules(),
                getConfigForCategories())
        )
                .toList()
                .map(AllSucceededForZt)
    }

    /**
     * Stores that EntityManager classifies as Subway POS take the POS path; all others take the
     * shop path.
     */
    fun makeCurrentLocalConfigForStore(): Single<Boolean> {
        return if (EntityManager.isSubwayPOSStore(store)) loadSubwayPOSConfig() else loadSubShopConfig()
    }

    /**
     * Distribution center Singles come last, but getDistCentersConfig runs while this list is
     * built, so old links are deleted even if the result is never subscribed.
     */
    private fun loadSubShopConfig(): Single<Boolean> {
        return Single.concat(listOf(loadSubShopMaster(), loadProductConfig(), getUOMConfig(), loadZtConfigurations()) + getDistCentersConfig())
                .toList()
                .map(AllSucceededForSubShop)
    }

    private fun loadSubwayPOSConfig(): Single<Boolean> {
        return Single.concat(listOf(loadSubwayPOSMaster(), loadZtConfigurations()) + getDistCentersConfig())
                .toList()
                .map(AllSucceededForSubwayPOS)
    }

    /**
     * Checked against store.masterConfigToken; whether kept or downloaded, the entity becomes the
     * store's master config.
     */
    private fun loadSubwayPOSMaster(): Single<Boolean> {
        return getAndUpdateConfig(SIConfigCommon.configKeyForSubwayPOSMaster(), store.masterConfigToken) { config ->
            RealmService.getInstance().update {
                store.masterConfig = config
            }
        }
    }

    private fun loadSubShopMaster(): Single<Boolean> {
        return getAndUpdateConfig(SIConfigCommon.configKeyForSubShopMaster(), store.masterConfigToken) { config ->
            RealmService.getInstance().update {
                store.masterConfig = config
                store.altSubShopCode = null
            }
        }
    }

    private fun getUOMConfig(): Single<Boolean> {
        // The UOM key joins the shop sheet prefix with a per-store sheet name and is checked
        // against uomConfigToken.
        return getAndUpdateConfig(SIConfigCommon.configKeyForSheetCode("SubShop", SIConfigCommon.uomSheetNameForStore(store)), store.uomConfigToken) { config ->
            RealmService.getInstance().update {
                store.uomConfig = config
            }
        }
    }

    private fun loadProductConfig(): Single<Boolean> {
        return getAndUpdateConfig(SIConfigCommon.configKeyForSheetCode("SubShop", store.distCenterCode), store.productConfigToken) { config ->
            RealmService.getInstance().update {
                store.productConfig = config
            }
        }.onErrorResumeNext {
            // Any product configuration failure is replaced by this fixed error, so the original
            // cause is lost downstream while the concat still fails.
            Single.error<Boolean>(Exception("no alternate config found"))
        }
    }

    companion object {
        /**
         * Emits true when the local copy was kept because tokens matched and false when the file
         * was downloaded; onUpdated runs in both cases.
         */
        internal fun getAndUpdateConfig(key: String, token: String?, onUpdated: (ConfigurationEntity) -> Unit): Single<Boolean> {
            return loadOrUpdateConfiguration(key, token, onUpdated).map(PairSecondMapper)
        }

        /**
         * Same lookup with no callback, emitting the configuration entity instead of the flag.
         */
        fun getConfig(configurationKey: String, token: String?): Single<ConfigurationEntity> = loadOrUpdateConfiguration(configurationKey, token, {}).map(PairFirstMapper)

        /**
         * Queries file metadata for the key, then lets FileQueryMapper keep or download. observeOn
         * moves the mapper and its Realm writes onto the main thread; doOnError sits before
         * flatMap, so it logs only failures of the query.
         */
        private fun loadOrUpdateConfiguration(key: String, token: String?, onUpdated: (ConfigurationEntity) -> Unit): Single<Pair<ConfigurationEntity, Boolean>> {
            return RestClientFactory.sheetsServicesClient()
                    .queryFiles("live", key, "", "", "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(RequestLogger(key))
                    .doOnError(ErrorLogger(key))
                    .flatMap(FileQueryMapper(key, token, onUpdated))
        }
    }
}
