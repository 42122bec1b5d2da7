package com.bridabex.subtemp.loadconfiguration.settings

import android.content.Context

import com.bridabex.subtemp.realm.pojos.Store

import io.realm.Realm

import org.json.JSONObject

/**
 * Restores the temping sessions (or the older time intervals) of an exported time schedule.
 */
class RemoteTimeScheduleSettingsRestorer(timeSchedule: JSONObject, nextRestorer: StoreSettingsRestorer?) :
    StoreSettingsRestorer(JSONObject().put(SettingsExporter.TIME_SCHEDULE, timeSchedule), nextRestorer) {

    override fun doRestoreState(context: Context, store: Store, realm: Realm) {
        restoreTimeSchedule(store)
    }
}
