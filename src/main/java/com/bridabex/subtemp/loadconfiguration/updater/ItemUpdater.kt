package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context

import com.bridabex.subtemp.utilities.Log

/**
 * Reads the items' barcodes of the master configuration ("ZY_Barcodes": one entry per barcode,
 * naming the item by its ZYInvKey and, for POS stores, its POS key) into the session's lookups,
 * which the product updater reads to give each product its barcodes.
 */
class ItemUpdater(log: Log, session: UpdateSession) : BaseUpdater() {

    init {
        init(log, session)
    }

    override fun updateWithContext(context: Context, updateContext: UpdateContext) {
        val barcodes = updateContext.masterConfig?.optJSONArray("ZY_Barcodes") ?: return
        for (i in 0 until barcodes.length()) {
            val entry = barcodes.optJSONObject(i) ?: continue
            val barcode = entry.optString("barcode")
            if (barcode.isEmpty()) {
                log.logWarning("Barcode entry %d has no barcode", i)
                continue
            }
            entry.optString("ZYInvKey").takeIf { it.isNotEmpty() }?.let {
                updateLookupSetDict(session.zyInvKeyToBarcodeSetLookup, it, barcode)
            }
            if (entry.has("posKey")) {
                session.posKeyToBarcodeSetLookup.getOrPut(entry.optInt("posKey")) { mutableListOf() }.add(barcode)
            }
        }
    }
}
