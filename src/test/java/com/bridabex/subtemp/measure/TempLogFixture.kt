/*
 * Builds the shared test store in one Realm write and returns it. The write holds store 4711 with
 * id 7, its settings, a HOT category and the HOT_HOLD temperature program. The program's measure
 * node has two branches, and only the low one leads to a reheat action. The write also holds the
 * SOUP product and the ProgramItem that puts the soup on that program. After the write, 4711 is
 * saved as the current store number and the store is looked up by id. todaysDayLog adds a day log
 * for a store that already exists. branch() builds each measurement branch and is called only from
 * within store()'s write.
 */
package com.bridabex.subtemp.measure

import android.preference.PreferenceManager

import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.ActionBranch
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionType
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.ProgramItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.realm.pojos.StoreSettings
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.DateHelper
import com.bridabex.subtemp.realm.pojos.DayLog
import java.util.Date
import java.util.UUID

/**
 * A current store with one hot-holding item: soup, in range from 60 °C, with a corrective action
 * to take below that.
 */
object TempLogFixture {
    /**
     * Used as the primary key of both the store and its settings, and as the program's storeId.
     */
    const val STORE_ID = 7

    /**
     * userManagement only sets isUserManagementEnabled on the store's settings; every other value
     * is fixed.
     */
    fun store(userManagement: Boolean = false): Store {
        val service = RealmService.getInstance()
        service.update { realm ->
            val store = realm.createObject(Store::class.java, STORE_ID)
            store.number = "4711"
            store.isAuthorized = true
            val settings = realm.createObject(StoreSettings::class.java, STORE_ID)
            settings.isCorrectiveActionsCanBeTakenLater = true
            settings.isUserManagementEnabled = userManagement
            store.storeSettings = settings
            val hot = realm.createObject(Category::class.java, 1)
            hot.key = "HOT"
            hot.name = "Hot"
            hot.store = store

            val program = service.createObject(MeasurementProgram::class.java)
            program.key = "HOT_HOLD"
            program.storeId = STORE_ID
            program.mainMeasurementVariable = Constants.MeasurementVariable.TEMPERATURE
            // The range 60 to 100 matches the in-range branch built below.
            program.min = 60f
            program.max = 100f
            // The corrective node is reached only through the low branch; its action type is
            // created inline with key and title REHEAT.
            val corrective = service.createObject(ActionNode::class.java)
            corrective.key = "REHEAT"
            corrective.workflow = program
            corrective.actionType = service.createObject(ActionType::class.java).also { it.key = "REHEAT"; it.title = "Reheat" }
            val root = service.createObject(ActionNode::class.java)
            root.key = "MEASURE"
            root.workflow = program
            root.resultVariableString = "Temperature"
            // Only the low branch has excludeMax set, so 60 should fall in the in-range branch
            // alone: a reading of 59.5 goes to the low branch and on to REHEAT, while 60 does not.
            root.branches.add(branch(program, 60f, 100f, true, null))
            root.branches.add(branch(program, -50f, 60f, false, corrective))
            program.rootActionNode = root

            // 100 is the product's primary key.
            val product = service.createObject(Product::class.java, 100)
            product.key = "SOUP"
            product.name = "Soup"
            product.category = hot
            product.store = store
            product.isMeasurementEnabled = true
            // The ProgramItem is what ties the soup to the program and category; it is enabled so
            // the product is measured on it.
            val item = service.createObject(ProgramItem::class.java)
            item.product = product
            item.program = program
            item.category = hot
            item.enabled = true
        }
        // commit() writes at once, after the Realm write has finished, so the current store number
        // points at a saved store.
        PreferenceManager.getDefaultSharedPreferences(SubWayApplication.getAppContext()).edit()
            .putString(StoreManager.CURRENT_STORE_NUMBER, "4711").commit()
        // The store is read back by id rather than kept from the write's lambda.
        return service.findNoCopy("id", STORE_ID, Store::class.java)
    }

    /** Today's day log of the store, so that a new temp log goes straight to who keeps it. */
    fun todaysDayLog(store: Store): DayLog {
        // Set inside the write's lambda and read after it, hence the nullable var and the !! on
        // return.
        var dayLog: DayLog? = null
        RealmService.getInstance().update { _ ->
            dayLog = RealmService.getInstance().createObject(DayLog::class.java, UUID.randomUUID().toString()).also {
                it.store = store
                // The day is the current date passed through DateHelper.resetTime.
                it.day = DateHelper.resetTime(Date())
            }
        }
        return dayLog!!
    }

    /**
     * Creates the object with service.createObject, so it relies on being called inside store()'s
     * update block.
     */
    private fun branch(program: MeasurementProgram, min: Float, max: Float, inRange: Boolean, next: ActionNode?): ActionBranch =
        RealmService.getInstance().createObject(ActionBranch::class.java).also {
            it.workflow = program
            it.branchType = "BetweenMinMax"
            it.min = min
            it.max = max
            // excludeMax is always the opposite of inRange: false on the in-range branch, true on
            // the low one.
            it.excludeMax = !inRange
            it.inRange = inRange
            it.nextActionNode = next
        }
}
