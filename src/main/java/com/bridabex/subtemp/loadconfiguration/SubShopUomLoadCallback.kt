/*
 * Handles the product-file result and, when the product file is current, checks the
 * unit-of-measure file, whose sheet name comes from SIConfigCommon.uomSheetNameForStore. Only when
 * the master, product and unit-of-measure files all report up to date does the completion receive
 * (false, null, null), meaning no update is needed. Any error, or any outdated file, ends the
 * chain the same way as in the earlier stage.
 */
package com.bridabex.subtemp.loadconfiguration

import com.bridabex.subtemp.loadconfiguration.ConfigLoader.LoadFileFromCloudCallback
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Error

class SubShopUomLoadCallback(
	private val parent: SubShopStoreLoadCallback,
	private val copyStore: Store
) : LoadFileFromCloudCallback {
	override fun callback(error: Error?, upToDate: Boolean, data: String?) {
		if (error != null) {
			parent.completion.callback(false, null, error)
		}
		else if (upToDate) {
			val key3 = SIConfigCommon.configKeyForSheetCode(
				"SubShop",
				SIConfigCommon.uomSheetNameForStore(copyStore)
			)
			parent.loader.loadFileFromCloudWithKey(
				parent.context, key3, copyStore.uomConfigToken,
				object : LoadFileFromCloudCallback {
					override fun callback(error: Error?, upToDate: Boolean, data: String?) {
						if (error != null) {
							parent.completion.callback(false, null, error)
						}
						else if (upToDate) {
							parent.completion.callback(false, null, null)
						}
						else {
							parent.completion.callback(
								true,
								parent.context.getString(parent.loader.simplifiedMasterConfigChangeReason),
								null
							)
						}
					}
				}
			)
		}
		else {
			// The product file is outdated, so the unit-of-measure file is never requested.
			parent.completion.callback(
				true,
				parent.context.getString(parent.loader.simplifiedMasterConfigChangeReason),
				null
			)
		}
	}
}
