package com.bridabex.subtemp.fragment.createmeasurementlog

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.manager.DayLogManager
import com.bridabex.subtemp.realm.manager.TimeIntervalManager
import com.bridabex.subtemp.realm.manager.TimeScheduleManager
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.usecases.Import360ReadingsUseCase
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.sysalor.flow.core.Feedback
import com.sysalor.flow.core.react

import io.reactivex.Observable

import java.util.Calendar
import java.util.Date
import java.util.UUID

/** The version of the day log's header the app writes. */
private const val DAY_LOG_JSON_VERSION = 4

/**
 * Today's day log of the store, started (with the store's default schedule) when there is none.
 */
fun loadDayLogFeedback(): Feedback<State, Event> = react(
    query = { state: State -> (state as? State.LoadingDayLog)?.store },
    effects = { store: Store ->
        Observable.fromCallable<Event> {
            val started = DayLogManager.shouldCreateNewDaylog(store)
            if (started) {
                RealmService.getInstance().update { _ ->
                    val dayLog = RealmService.getInstance().createObject(DayLog::class.java, UUID.randomUUID().toString())
                    val today = DateHelper.resetTime(Date())
                    dayLog.store = store
                    dayLog.day = today
                    dayLog.dayString = DateHelper.dateToISO8601String(today)
                    dayLog.timeSchedule = TimeScheduleManager.getInstance().getDefaultTimeScheduleForStore(store)
                    // The schedule's intervals enabled today: a bit for each by its position in order.
                    dayLog.timeIntervalsMask = dayLog.timeSchedule?.timeIntervals?.sortedBy { it.order }
                        ?.foldIndexed(0) { index, mask, interval -> if (interval.isEnabled) mask or (1 shl index) else mask } ?: 0
                    dayLog.jsonVersion = DAY_LOG_JSON_VERSION
                    dayLog.updateTimestamp(Date())
                }
            }
            Event.LoadedDayLog(started)
        }
    }
)

/**
 * A new temp log in today's day log for its schedule's current interval, kept by the user named,
 * with one entry for each item the store measures (each enabled program item of its products).
 * The name is kept as the latest user name, which the measurements taken after it carry.
 */
fun createMeasurementLogFeedback(): Feedback<State, Event> = react(
    query = { state: State -> state as? State.LoadingMeasurementLog },
    effects = { state: State.LoadingMeasurementLog ->
        Observable.fromCallable<Event> {
            var measurementLogId = ""
            RealmService.getInstance().update { realm ->
                val dayLog = todaysDayLog(state.store)
                val log = RealmService.getInstance().createObject(MeasurementLog::class.java)
                log.createdDate = Date()
                log.username = state.userName
                UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).latestUsername = state.userName
                log.timeInterval = TimeIntervalManager.getInstance().getCurrentTimeIntervalForTimeSchedule(dayLog?.timeSchedule)
                realm.where(ProgramItem::class.java)
                    .equalTo("product.store.id", state.store.id)
                    .equalTo("enabled", true)
                    .findAll()
                    .filter { it.product != null && it.program != null }
                    .forEach { programItem -> addEntry(log, programItem) }
                dayLog?.measurementLogs?.add(log)
                dayLog?.updateTimestamp(Date())
                measurementLogId = log.id
            }
            Event.CreatedMeasurementLog(measurementLogId)
        }
    }
)

/**
 * The readings of the store's equipment sensors, imported into the new log; the log is ready even
 * when they can't be had.
 */
fun import360ReadingFeedback(): Feedback<State, Event> = react(
    query = { state: State -> (state as? State.Loading360Data)?.measurementLogId },
    effects = { measurementLogId: String ->
        Import360ReadingsUseCase.import360ReadingsIntoTempLog(measurementLogId)
            .ignoreElements()
            .onErrorComplete()
            .andThen(Observable.just<Event>(Event.Imported360Readings))
    }
)

private fun todaysDayLog(store: Store): DayLog? {
    val today = Calendar.getInstance()
    return RealmService.getInstance().findAll("store.id", store.id, DayLog::class.java).firstOrNull { dayLog ->
        val day = dayLog.day ?: return@firstOrNull false
        val calendar = Calendar.getInstance()
        calendar.time = day
        calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}

private fun addEntry(log: MeasurementLog, programItem: ProgramItem) {
    val product = programItem.product
    val container = product.containers.firstOrNull()
    val entry = RealmService.getInstance().createObject(MeasurementLogEntry::class.java)
    entry.itemKey = product.key
    entry.itemName = product.name
    entry.itemCategory = (programItem.category ?: product.category)?.name
    entry.itemImageName = product.imageName
    entry.ingKey = product.zyIngKey
    entry.containerKey = container?.key
    entry.containerName = container?.name
    entry.measurementProgram = programItem.program
    entry.setMeasurementLog(log)
}
