/*
 * Decides whether a store's configuration needs an update, and loads single configuration sheets.
 * The update check starts in configNeedsUpdateWithActivity and goes through
 * isConfigurationCurrentForStore, which settles never-configured and alt-config stores at once.
 * For other stores it branches by store type: SubwayPOS stores compare one master file, while
 * SubShop stores chain the master, product and unit-of-measure files through
 * SubShopStoreLoadCallback and SubShopUomLoadCallback. A positive result is written to the store
 * through Realm transactions. Sheet loads first hand the locally stored configuration to a
 * Handler.Callback, then fetch the current one with Rx and report through LoadedConfigConsumer or
 * LoadErrorConsumer.
 */
package com.bridabex.subtemp.loadconfiguration

import android.content.Context
import android.os.Handler
import android.os.Message

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.R
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.services.RestServiceClient
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.Log
import com.bridabex.subtemp.utilities.SubwayLog
import com.bridabex.subtemp.utilities.ZYLog

class ConfigLoader {
	private var errors: MutableList<Error> = emptyList<Error>().toMutableList()

	/**
	 * Here success true means the store needs a configuration update, not that the check passed;
	 * error is non-null only when a cloud check failed.
	 */
	interface ConfigurationNeedsUpdateForStoreCallback {
		fun callback(success: Boolean, error: Error?)
	}

	/**
	 * Callers get (true, localized reason, null) when an update is needed, (false, null, null)
	 * when every checked file is current, and (false, null, error) on failure.
	 */
	interface ConfigurationNeedsUpdateForStoreWithReasonCallback {
		fun callback(success: Boolean, reason: String?, error: Error?)
	}

	/**
	 * upToDate is false whenever error is set, and loadFileFromCloudWithKey passes data as null on
	 * every path.
	 */
	interface LoadFileFromCloudCallback {
		fun callback(error: Error?, upToDate: Boolean, data: String?)
	}

	/**
	 * Progress stages reported through ProgressDelegate.
	 */
	enum class ConfigProgressCode {
		ConfigProgressCodeLoading,
		ConfigProgressCodeLoaded,
		ConfigProgressCodeInitialLoadCompleted
	}

	interface ProgressDelegate {
		fun storeConfigProgressWithCode(context: Context, code: ConfigProgressCode, progress: Double, message: String?, extra: Any?)
	}

	/**
	 * Picks the check by store type; both branches answer through the same reason callback.
	 */
	private fun configNeedsUpdateForStore(context: Context, store: Store, callback: ConfigurationNeedsUpdateForStoreWithReasonCallback) {
		SubwayLog.i("configNeedsUpdateForStore")
		if (EntityManager.isSubwayPOSStore(store)) {
			configNeedsUpdateForSubwayPOSStore(context, store, callback)
		}
		else {
			configNeedsUpdateForSubShopStore(context, store, callback)
		}
	}

	/**
	 * Starts the SubShop chain with the SubShop master file. Only the store id is carried forward,
	 * and later stages reload the store from Realm by that id.
	 */
	private fun configNeedsUpdateForSubShopStore(context: Context, store: Store, callback: ConfigurationNeedsUpdateForStoreWithReasonCallback) {
		val storeId = store.id
		val key = SIConfigCommon.configKeyForSubShopMaster()
		loadFileFromCloudWithKey(context, key, store.masterConfigToken, SubShopStoreLoadCallback(this, callback, storeId, context))
	}

	/**
	 * Localized reason used for every outdated cloud file in both store types, whichever file
	 * changed.
	 */
	val simplifiedMasterConfigChangeReason: Int = R.string.inventory_items_barcodes_images_etc_have_been_added_updated_

	/**
	 * Checks only the SubwayPOS master file and maps its result straight onto the reason callback.
	 */
	private fun configNeedsUpdateForSubwayPOSStore(context: Context, store: Store, completion: ConfigurationNeedsUpdateForStoreWithReasonCallback) {
		SubwayLog.i("configNeedsUpdateForSubwayPOSStore")
		val myKey = SIConfigCommon.configKeyForSubwayPOSMaster()
		loadFileFromCloudWithKey(context, myKey, store.masterConfigToken, object : LoadFileFromCloudCallback {
			override fun callback(error: Error?, upToDate: Boolean, data: String?) {
				if (error != null) {
					completion.callback(false, null, error)
				}
				else if (upToDate) {
					completion.callback(false, null, null)
				}
				else {
					completion.callback(true, context.getString(simplifiedMasterConfigChangeReason), null)
				}
			}
		})
	}

	/**
	 * Resolves success=true when the store needs an update. The never-configured and outdated-file
	 * cases also set the store's flag; a store using an alt config reports true without touching
	 * the flag.
	 */
	private fun isConfigurationCurrentForStore(context: Context, store: Store, completion: ConfigurationNeedsUpdateForStoreCallback) {
		SubwayLog.i("isConfigurationCurrentForStore")
		val storeId = store.id
		if (store.configDate == null) {
			setNeedsUpdateForStore(store, context.getString(R.string.store_has_never_been_configured_))
			completion.callback(true, null)
			return
		}
		if (EntityManager.altConfigUsedForStore(store)) {
			completion.callback(true, null)
			return
		}
		configNeedsUpdateForStore(context, store, object : ConfigurationNeedsUpdateForStoreWithReasonCallback {
			override fun callback(success: Boolean, reason: String?, error: Error?) {
				if (error != null) {
					completion.callback(false, error)
				}
				else {
					if (success) {
						// Looks the store up again by id inside the asynchronous callback instead
						// of using the captured instance, then flags it.
						val copy = RealmService.getInstance().findNoCopy("id", storeId, Store::class.java)
						setNeedsUpdateForStore(copy, reason)
					}
					completion.callback(success, null)
				}
			}
		})
	}

	/**
	 * Asks the cloud service whether the file for key has changed since token. A null or empty
	 * token skips the request and reports no error and not up to date, which callers treat as an
	 * update being needed. A response without a file reports its error, or no error, with not up
	 * to date.
	 */
	fun loadFileFromCloudWithKey(context: Context, key: String, token: String?, callback: LoadFileFromCloudCallback) {
		SubwayLog.i("loadFileFromCloudWithKey")
		if (token != null && token.isNotEmpty()) {
			SVCloudConfigService(context).loadFileWithKey(context, key, token, object : RestServiceClient.CompletionHandlerDynamicParams() {
				override fun callback(vararg params: Any?) {
					SubwayLog.i("completed: loadFileFromCloudWithKey")
					// Positions 0 to 2 carry the up-to-date flag, the cloud file and the error; a
					// file arriving with a null flag counts as not up to date.
					val upToDate = params.get(0) as Boolean?
					val cloudFile = params.get(1) as SVCloudConfigFile?
					val error = params.get(2) as Error?
					if (cloudFile != null) {
						callback.callback(null, upToDate ?: false, null)
					}
					else {
						callback.callback(error, false, null)
					}
				}
			})
		}
        else {
			callback.callback(null, false, null)
		}
	}

	/**
	 * Process-wide state: updated is what LoadedConfigConsumer passes as the second completion
	 * argument.
	 */
	companion object {
		var progressDelegate: ProgressDelegate? = null
		/**
		 * newWithLog must run before logErrors, or reading this lateinit list throws.
		 */
		private lateinit var errors: MutableList<Error>
		var fatalErrorMessage: String? = null
		var updated = false
		var options = 0

		fun needsUpdateForStore(store: Store): Boolean {
			return store.isNeedsUpdate
		}

		/**
		 * Resets the shared error list and returns the companion for chaining.
		 */
		fun newWithLog(): ConfigLoader.Companion {
			return initWithLog()
		}

		private fun initWithLog(): ConfigLoader.Companion {
			errors = emptyList<Error>().toMutableList()
			return this
		}

		private fun releaseNotesSheetInfo(): SISheetInfo {
			return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztReleaseNotesAndroid", arrayOf("*"), null)
		}

		fun loadReleaseNotesConfigWithCompletion(ctx: Context, completion: SIConfigManager.LoadReleaseNotesConfigCallback) {
			// Passes the shared no-op Handler.Callback, so the local copy is ignored and only the
			// remote result or load error reaches the release-notes callback through the adapter.
			loadSingleConfigWithSheetInfo(ctx, releaseNotesSheetInfo(), NoOpHandlerCallback.noOpCallback, ReleaseNotesConfigCallbackAdapter(completion))
		}

		fun loadNotificationTypes(context: Context, callback: Handler.Callback?, completionHandler: RestServiceClient.CompletionHandlerDynamicParams) {
			loadSingleConfigWithSheetInfo(context, notificationTypesSheetInfo(), callback, completionHandler)
		}

		private fun notificationTypesSheetInfo(): SISheetInfo {
			return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztNotificationTypes")
		}

		fun loadHelpConfigFromLocal(ctx: Context, callback: Handler.Callback?, completion: RestServiceClient.CompletionHandlerDynamicParams) {
			loadSingleConfigWithSheetInfo(ctx, helpSheetInfo(), callback, completion)
		}

		private fun helpSheetInfo() : SISheetInfo {
			return SISheetInfo.sheetInfoWithCode("ZY", "ZY_ztHelp")
		}
		private fun localizeSheetInfo() : SISheetInfo {
			return SISheetInfo.sheetInfoWithCode("ZY", "ZY_LocalizableStrings", arrayOf<String>("*"), null)
		}
		fun loadLocalizeStringsConfigWithCompletion( ctx: Context, callback: Handler.Callback?, completion: RestServiceClient.CompletionHandlerDynamicParams ) {
			loadSingleConfigWithSheetInfo(ctx, localizeSheetInfo(), callback, completion )
		}

		/**
		 * Same check with no activity, so no progress dialog is shown.
		 */
		fun configNeedsUpdateForStore(ctx: Context, store: Store, completion: ConfigurationNeedsUpdateForStoreCallback) {
			configNeedsUpdateWithActivity(ctx, null, store, completion)
		}

		/**
		 * Each call builds a fresh ConfigLoader. When an activity is given, a progress dialog is
		 * posted to its UI thread, and ConfigNeedsUpdateWithActivityCallback hides it before the
		 * completion runs.
		 */
		fun configNeedsUpdateWithActivity(ctx: Context, activity: FragmentActivity?, store: Store, completion: ConfigurationNeedsUpdateForStoreCallback) {
			SubwayLog.i("configNeedsUpdateWithActivity")
			Log(ctx, "configNeedsUpdateForStore.txt")
			val loader = ConfigLoader()

			if (activity != null) {
				activity.runOnUiThread(ShowProgressDialogRunnable(activity, ctx))
			}

			loader.isConfigurationCurrentForStore(ctx, store, ConfigNeedsUpdateWithActivityCallback(activity, completion))
		}

		/**
		 * Writes only when the flag is not already set, so repeated calls keep the first timestamp
		 * and reason. For example, a store already flagged with reason A stays on A when a later
		 * check offers reason B.
		 */
		fun setNeedsUpdateForStore(store: Store, reason: String?) {
			if (!needsUpdateForStore(store)) {
				RealmService.getInstance().update(SetNeedsUpdateTransaction(store, reason));
				ZYLog.log("Store %s Needs Update: %s", store.number, reason)
			}
		}

		/**
		 * Clears the flag unconditionally, unlike setNeedsUpdateForStore, which checks it first.
		 */
		fun resetNeedsUpdateForStore(store: Store) {
			RealmService.getInstance().update(ClearNeedsUpdateTransaction(store));
			SubwayLog.e("Store %s RESET Needs Update!", store.number)
		}

		fun logErrors() {
			for (error in errors) {
				ZYLog.error("Error: %s", error)
			}
		}

		/**
		 * Derives the key from the sheet info, reads the locally stored configuration (possibly
		 * null) and requests the current one. The request uses that configuration's update token,
		 * or null when nothing is stored.
		 */
		private fun loadSingleConfigWithSheetInfo(context: Context, sheetInfo: SISheetInfo, callback: Handler.Callback?, params: RestServiceClient.CompletionHandlerDynamicParams ) {
			val configKey = SIConfigCommon.configKeyFromSheetInfo(sheetInfo)
			val config = SIConfigCommon.configurationWithKey(configKey)

			// hand the locally stored configuration to the callback before requesting the current one
			val message = Message()
			message.obj = config
			// A null callback skips delivering the local copy; message.obj is null when nothing is
			// stored locally.
			callback?.handleMessage(message)

			// Success reaches params as (entity, updated, null); any failure reaches it as (null,
			// false, Error -1).
			NewLoadConfiguration.getConfig(configKey, config?.updateToken)
					.subscribe(
							LoadedConfigConsumer(params),
							LoadErrorConsumer(params, context, sheetInfo)
					)
		}
	}
}
