/*
 * Loads image recognition labels from the master configuration into Realm, or logs a message
 * instead when the master configuration has no such array.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context

import com.google.gson.Gson
import com.bridabex.subtemp.model.RecognitionLabel
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.utilities.Log

class RecognitionLabelsUpdater(log: Log, updateSession: UpdateSession) :
    BaseUpdater() {

    init {
        init(log, updateSession)
    }

    override fun updateWithContext(context: Context?, updateContext: UpdateContext?) {
        // The lambda's context is the UpdateContext, shadowing the Android Context parameter; a
        // null updateContext does nothing.
        updateContext?.let { context ->
            val labelsJson = context.masterConfig.optJSONArray("ZY_ztImageRecognitionLabels")
            // optJSONArray gives null when the key is missing or its value is not an array.
            if (labelsJson != null) {
                val labels =
                    Gson().fromJson(labelsJson.toString(), Array<RecognitionLabel>::class.java)
                RealmService.getInstance().insertOrUpdate(labels.toList())
            } else {
                log.info("No Recognition labels configuration in master config sheet")
            }
        }
    }

}
