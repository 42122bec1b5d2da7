/*
 * Handles the SubShop master-file result. An error ends the chain with (false, null, error), and
 * an outdated master ends it with (true, shared reason). A current master leads on to the product
 * file, keyed by the store's distribution-center code. SubShopUomLoadCallback reads the loader,
 * context and completion fields for the last stage.
 */
package com.bridabex.subtemp.loadconfiguration

import android.content.Context

import com.bridabex.subtemp.loadconfiguration.ConfigLoader.ConfigurationNeedsUpdateForStoreWithReasonCallback
import com.bridabex.subtemp.loadconfiguration.ConfigLoader.LoadFileFromCloudCallback
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Error

class SubShopStoreLoadCallback(
	val loader: ConfigLoader,
	val completion: ConfigurationNeedsUpdateForStoreWithReasonCallback,
	private val storeId: Int,
	val context: Context,
) : LoadFileFromCloudCallback {
	override fun callback(error: Error?, upToDate: Boolean, data: String?) {
		if (error != null) {
			completion.callback(false, null, error)
		}
		else if (upToDate) {
			// Reloads the store by id to read its distribution-center code and product token.
			val copy = RealmService.getInstance().findNoCopy("id", storeId, Store::class.java)
			val key2 = SIConfigCommon.configKeyForSheetCode("SubShop", copy.distCenterCode)
			loader.loadFileFromCloudWithKey(
				context, key2, copy.productConfigToken,
				SubShopUomLoadCallback(this, copy)
			)
		}
		else {
			completion.callback(
				true,
				context.getString(loader.simplifiedMasterConfigChangeReason),
				null
			)
		}
	}
}
