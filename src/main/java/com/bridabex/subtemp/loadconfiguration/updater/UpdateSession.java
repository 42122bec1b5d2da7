/*
 * Two barcode lookup maps kept for one update run, both created empty: one keyed by integer POS
 * key, the other by string ZYInvKey.
 */
package com.bridabex.subtemp.loadconfiguration.updater;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint advice to use SparseArray for the Integer-keyed HashMap.
 */
@SuppressWarnings("UseSparseArrays")
@SuppressLint("UseSparseArrays")
public class UpdateSession {
    Map<Integer, List<Object>> posKeyToBarcodeSetLookup;   // <POSKey, [Barcode]>
    Map<String, List<Object>> zyInvKeyToBarcodeSetLookup;   // <ZYInvKey, [Barcode]>

    public UpdateSession() {
        posKeyToBarcodeSetLookup = new HashMap<>();
        zyInvKeyToBarcodeSetLookup = new HashMap<>();
    }
}
