/*
 * Seeds the Realm database for report tests with three things: a store, found by number or created
 * once; a sign-in that saves the returned token; and a day log holding one interval, one
 * measurement log and one in-range reading under a single action. dayLogWithMeasurement calls
 * store() first, so the store exists before the log links to it. It then writes every object in
 * one update and reads the day log back by its id.
 */
package com.bridabex.subtemp.reportview

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Action
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionNodeReportConfig
import com.bridabex.subtemp.realm.pojos.ActionType
import com.bridabex.subtemp.realm.pojos.DayLog
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.MeasurementSession
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.realm.pojos.TimeSchedule
import com.bridabex.subtemp.services.RestClientFactory
import com.bridabex.subtemp.services.base.Result
import com.bridabex.subtemp.services.base.ServiceResponse
import com.bridabex.subtemp.utilities.TokenCredentials
import org.junit.Assert.assertTrue
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The seeded store of the stand-in, signed in, with today's temp log of one measurement. */
object DayLogFixture {
    const val STORE_NUMBER = "90157"

    /**
     * Blocks until the asynchronous sign-in callback fires and fails after 20 seconds; a response
     * other than Result.Success ends in a cast exception rather than an assertion message.
     */
    fun signInStore() {
        val latch = CountDownLatch(1)
        var response: ServiceResponse? = null
        RestClientFactory.commonServicesClient().signIn(STORE_NUMBER, "4321") { response = it; latch.countDown() }
        assertTrue(latch.await(20, TimeUnit.SECONDS))
        val token = (response!!.result as Result.Success).obj.getString("token")
        TokenCredentials.tokenCredentials(SubWayApplication.getAppContext()).setToken(SubWayApplication.getAppContext(), token)
    }

    fun store(): Store {
        val service = RealmService.getInstance()
        // An existing store is returned early, so the current-store assignment below happens only
        // on the call that creates the store.
        service.findNoCopy("number", STORE_NUMBER, Store::class.java)?.let { return it }
        service.update { realm ->
            val store = realm.createObject(Store::class.java, 7)
            store.number = STORE_NUMBER
            store.name = "Main Street"
            store.isAuthorized = true
        }
        // The store is looked up again after the update rather than reusing the object built
        // inside the transaction.
        val store = service.findNoCopy("number", STORE_NUMBER, Store::class.java)
        StoreManager.assignCurrentStoreWithStore(SubWayApplication.getAppContext(), store)
        return store
    }

    /** A temp log of today with Turkey measured at [celsius] by Anna in the morning interval. */
    fun dayLogWithMeasurement(id: String, celsius: Float): DayLog {
        val service = RealmService.getInstance()
        val store = store()
        // Every primary key is derived from id, so each call needs a fresh id; repeating one would
        // ask Realm to create a second object under an existing key. Each child is attached by its
        // own parent field, except the interval and the measurement log, which are also added to
        // their parent's list.
        service.update { realm ->
            val schedule = realm.createObject(TimeSchedule::class.java, "$id-schedule")
            val interval = realm.createObject(TimeInterval::class.java, "$id-am")
            interval.key = "AM"
            interval.title = "Morning"
            interval.order = 0
            schedule.key = "DEFAULT"
            schedule.store = store
            // The interval refers to its schedule by uuid as well as being added to timeIntervals
            // below.
            interval.timeScheduleUuid = schedule.uuid
            schedule.timeIntervals.add(interval)
            val dayLog = realm.createObject(DayLog::class.java, id)
            dayLog.store = store
            dayLog.day = Date()
            dayLog.timeSchedule = schedule
            dayLog.timeIntervalsMask = 1
            val log = realm.createObject(MeasurementLog::class.java, "$id-log")
            log.timeInterval = interval
            log.username = "Anna"
            log.createdDate = Date()
            dayLog.measurementLogs.add(log)
            val entry = realm.createObject(MeasurementLogEntry::class.java, "$id-turkey")
            entry.itemKey = "TURKEY"
            entry.itemName = "Turkey"
            entry.itemCategory = "Meats"
            entry.itemImageName = "turkey.png"
            entry.containerKey = "TRAY"
            entry.containerName = "Tray"
            entry.measurementLog = log
            val program = realm.createObject(MeasurementProgram::class.java, "$id-program")
            program.key = "TEMP"
            program.storeId = store.id
            program.type = "TEMP"
            entry.measurementProgram = program
            val node = realm.createObject(ActionNode::class.java, "$id-node")
            node.resultVariableString = "Temperature"
            node.representsWorkFlowVariable = true
            node.key = "MEASURE"
            node.workflow = program
            node.actionType = realm.createObject(ActionType::class.java, "$id-type").also { it.title = "Measure" }
            node.reportConfig = realm.createObject(ActionNodeReportConfig::class.java)
            val session = realm.createObject(MeasurementSession::class.java, "$id-session")
            session.measurementLogEntry = entry
            val action = realm.createObject(Action::class.java, "$id-action")
            action.actionNode = node
            // The celsius argument goes straight into floatValue; the report test formats the same
            // number to find it on the page.
            action.floatValue = celsius
            action.isInRange = true
            action.date = Date()
            action.userName = "Anna"
            action.methodString = "probe"
            action.measurementSession = session
        }
        // Reads the day log back by id after the transaction, so callers get the stored object
        // rather than the one built inside update.
        return service.findNoCopy("id", id, DayLog::class.java)
    }
}
