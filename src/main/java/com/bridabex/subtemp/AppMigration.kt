/*
 * Runs Realm data migration steps. One step finds the store whose day logs hold the most
 * measurement logs and assigns every measurement program to it. It then gives each other store its
 * own copy of every program, along with copies of that program's session types. A second step
 * parses each day log's stored JSON header, sets the log's day string and creates one
 * time-interval statistics record per measureStats entry. Parse errors are logged and do not stop
 * the loop over the day logs.
 */
package com.bridabex.subtemp

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.DailyMeasureStatisticsDAO
import com.bridabex.subtemp.realm.daos.DayLogDAO
import com.bridabex.subtemp.realm.daos.TimeIntervalStatisticsDAO
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.SessionType
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.utilities.formattedStacktrace
import com.bridabex.subtemp.utilities.jsonObjects

import io.realm.Realm
import io.realm.RealmList

import java.util.Date

import org.json.JSONObject

private fun cloneMeasurementProgramsForStores(realm: Realm) {
    val stores = realm.where(Store::class.java).findAll()
    // With no stores there is nothing to compare or clone, and stores[0] below would fail on an
    // empty result.
    if (stores.isEmpty()) return
    //let me find what store has the most records in order to clone them into the other stores
    var mostRecordsCount: Long = 0
    // Starts with the first store, so if every store has zero measurement logs, that store is
    // treated as the one with the most records, because the strict > check never fires.
    var mostRecordsStore = stores[0].id
    for (store in stores) {
        val allTimeDayLogs = realm.where(DayLog::class.java)
        // This filters day logs through the linked store's id; store.id!! throws if a store has no
        // id.
        allTimeDayLogs.equalTo("store.id", store.id!!)
        val dayLogs = allTimeDayLogs.findAll()
        var recordCount = 0
        for (dayLog in dayLogs) {
            // Sums measurement logs over all of the store's day logs; for example, two day logs
            // with 3 and 5 entries give 8.
            recordCount += dayLog.measurementLogs.size
        }
        val recordCountLong = recordCount.toLong()
        // The comparison is strictly greater, so on a tie the store met first in result order
        // keeps the spot.
        if (recordCountLong > mostRecordsCount) {
            mostRecordsCount = recordCountLong
            mostRecordsStore = store.id!!
        }
    }
    val measurementPrograms = realm.where(MeasurementProgram::class.java).findAll()
    // Narrows the same store results to every store except the chosen one; these stores receive
    // the copies.
    val storesThatArentTheMostPopular = stores.where()
    storesThatArentTheMostPopular.notEqualTo("id", mostRecordsStore)
    val notPopularStores = storesThatArentTheMostPopular.findAll()
    for (measurementProgram in measurementPrograms) {
        // Each original program stays and is reassigned to the chosen store. With 3 stores and 4
        // programs, the loop below creates 8 copies.
        measurementProgram.storeId = mostRecordsStore
        //here is the loop of the clone
        for (notPopularStore in notPopularStores) {
            val newProgramClone =
                RealmService.getInstance().createObject(MeasurementProgram::class.java)
                    .apply {
                        storeId = notPopularStore.id
                        key = measurementProgram.key
                        min = measurementProgram.min
                        max = measurementProgram.max.toFloat()
                        workflowDescription = measurementProgram.workflowDescription
                        repetition = measurementProgram.repetition
                        type = measurementProgram.type
                        imageName = measurementProgram.imageName
                        mainMeasurementVariable =
                            measurementProgram.mainMeasurementVariable
                        unitOfMeasure = measurementProgram.unitOfMeasure
                        idealMin = measurementProgram.idealMin
                        idealMax = measurementProgram.idealMax
                    }
            // Each copy gets newly created SessionType objects rather than sharing the original's;
            // actionTypes is assigned as the same value.
            val legacySessionTypes = measurementProgram.legacySessionTypes
            var newMeasureProgramLegacySessionTypes =
                RealmList<SessionType>()
            for (legacySessionType in legacySessionTypes) {
                val newMeasureProgramLegacySessionType =
                    RealmService.getInstance().createObject(SessionType::class.java)
                        .apply {
                            actionTypes = legacySessionType.actionTypes
                            key = legacySessionType.key
                        }
                newMeasureProgramLegacySessionTypes.add(
                    newMeasureProgramLegacySessionType
                )
            }
            newProgramClone.legacySessionTypes = newMeasureProgramLegacySessionTypes
        }
    }
}

private fun createDayLogStatistics(realm: Realm) {
    ZYLog.log("Migration createDayLogStatistics")
    val dayLogDAO = DayLogDAO(realm)
    val timeIntervalDAO = TimeIntervalStatisticsDAO(realm)
    for (dayLog in dayLogDAO.findAll()) {
        var dayLogHeaderJSON: JSONObject? = null
        val headerString = dayLog.remoteFileHeaderJson
        // Day logs without a header are skipped, so they get no day string and no statistics.
        if (headerString == null || headerString.isEmpty()) continue
        // A single try covers the whole header. An exception from parsing, a missing measureStats
        // array or record creation ends that day log's remaining entries. Records it already
        // created are not removed here, and the loop moves on to the next day log.
        try {
            dayLogHeaderJSON = JSONObject(headerString)
            // optString returns an empty string when measureDate is missing.
            dayLog.dayString = dayLogHeaderJSON.optString("measureDate")
            val measureStats = dayLogHeaderJSON.getJSONArray("measureStats")
            for (statObject in measureStats.jsonObjects) {
                val startString = statObject.optString("startedDate")
                var startedDate: Date? = null
                // A missing or empty startedDate leaves the date null instead of parsing it.
                if (!(startString.isNullOrEmpty())) {
                    startedDate = DateHelper.dateFromISO8601String(startString)
                }
                val dayLOgId = dayLog.id
                // optInt gives 0 for missing keys, so absent counters become zero.
                val measureOrder = statObject.optInt("measureOrder")
                val items = statObject.optInt("items")
                val measuredItems = statObject.optInt("measuredItems")
                val inRangeItems = statObject.optInt("inRangeItems")
                val user = statObject.optString("user")
                // The JSON keys requiredTasks and completedTasks feed the task list and completed
                // task counts.
                val tasksListCount = statObject.optInt("requiredTasks")
                val tasksCompletedCount = statObject.optInt("completedTasks")
                val manualMeasuredItemsCount = statObject.optInt("manualMeasuredItems")
                timeIntervalDAO.create(
                    dayLOgId,
                    false,
                    measureOrder,
                    startedDate,
                    items,
                    measuredItems,
                    inRangeItems,
                    user!!,
                    tasksListCount,
                    tasksCompletedCount,
                    manualMeasuredItemsCount
                )
            }
        } catch (e: Exception) {
            ZYLog.log(e.formattedStacktrace())
        }
    }
}

fun createGeneralDayLogStatistics(realm: Realm) {
    ZYLog.log("Migration createGeneralDayLogStatistics")
    val dayLogDAO = DayLogDAO(realm)
    val dayLogStatisticsDAO = DailyMeasureStatisticsDAO(realm)
}
