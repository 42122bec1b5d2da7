/*
 * Seeds one workflow, checklist and task in the shared database, and one measurement log with a
 * single entry in Realm. It then opens MeasurementLogEntryListActivity with the list built for
 * that log. Expanding the first group and clicking its first child must finish the picker with
 * RESULT_OK and the entry's id in the result intent. The entry's taskMetaKey matches the inserted
 * task's key.
 */
package com.bridabex.subtemp.ingredient

import android.app.Activity
import android.os.Looper
import android.widget.ExpandableListView

import androidx.fragment.app.FragmentActivity

import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.data.Workflow
import com.bridabex.nomeMp.data.TaskType
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry

import kotlinx.datetime.Instant

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeasurementLogEntryListTest {

    @Test
    fun anEntryOfTheTempLogIsPickedAndReturned() {
        val store = TempLogFixture.store()
        val service = RealmService.getInstance()
        // The list shows each entry by its task of the shared database.
        val db = getDatabase()
        // Ids pair a key with the store number, so the task below can refer to the workflow and
        // checklist under the same store.
        db.workflowQueries.insert(Workflow(Id("wf", store.number), "wf", "Hot hold", store.number, null, null, null, false, null, false, null, null))
        db.checklistQueries.insert(Checklist(Id("cl", store.number), "cl", store.number, "Daily", "none", false, "daily", null, 1,
            Instant.fromEpochMilliseconds(0), null, 0, false))
        // The task's key "t-soup" is the one the entry carries, and its workflow and checklist ids
        // reuse the rows above.
        db.taskMetaQueries.insert(TaskMeta(Id("t-soup", store.number), "t-soup", store.number, "Soup",
            TaskType.Ingredient, null, Id("wf", store.number), Id("cl", store.number), true, true, false, ""))
        // lateinit because both are assigned inside the update lambda and read after it.
        lateinit var log: MeasurementLog
        lateinit var soup: MeasurementLogEntry
        // One Realm update creates the log and its entry together.
        service.update { _ ->
            log = service.createObject(MeasurementLog::class.java).also { it.username = "Ann" }
            soup = service.createObject(MeasurementLogEntry::class.java).also {
                it.itemKey = "SOUP"
                it.itemName = "Soup"
                it.itemCategory = "Hot"
                it.taskMetaKey = "t-soup"
                it.measurementProgram = service.findNoCopy("key", "HOT_HOLD", com.bridabex.subtemp.realm.pojos.MeasurementProgram::class.java)
                // Attaches the entry to its log, so the list built for log.id includes it.
                it.setMeasurementLog(log)
            }
        }
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The intent carries the entries IngredientListDataBuilder collects for this log.
        val intent = MeasurementLogEntryListActivity.create(caller, IngredientListDataBuilder(store).mleaForMeasurementLog(log.id))
        val pick = Robolectric.buildActivity(MeasurementLogEntryListActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = pick.findViewById<ExpandableListView>(R.id.ingredientsList)
        // Children appear in the list only once their group is expanded.
        list.expandGroup(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Converts group 0, child 0 to the list's flat position, which the click needs alongside
        // the view.
        val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))
        // The child view comes straight from the adapter, as the list would supply it, with id 0.
        list.performItemClick(list.expandableListAdapter.getChildView(0, 0, true, null, list), position, 0)

        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // The picked entry comes back by id under "MeasurementLogEntryId".
        assertEquals(soup.id, shadowOf(pick).resultIntent.getStringExtra("MeasurementLogEntryId"))
    }
}
