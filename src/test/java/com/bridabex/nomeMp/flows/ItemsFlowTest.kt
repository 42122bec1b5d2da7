/*
 * Runs the items flow under Robolectric on a database seeded for store 4242, driving it by sending
 * events to each rendered ItemsViewModel's sink. setUp inserts one workflow, one checklist, two
 * categories, three ingredients, a container on chicken and a task tied to chicken. It also
 * records each reason passed to Dependencies.saveStoreSettingsNeeded. run starts a FlowRun and
 * returns a function that polls for the latest rendering, and reloaded keeps polling until a
 * condition on the list holds.
 */
package com.bridabex.nomeMp.flows

import android.os.Looper
import com.bridabex.nomeMp.data.Category
import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.Container
import com.bridabex.nomeMp.data.Ingredient
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.data.TaskMetaAssignedIngredient
import com.bridabex.nomeMp.data.TaskType
import com.bridabex.nomeMp.data.Workflow
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.flows.ingredients.ItemsEvent
import com.bridabex.nomeMp.flows.ingredients.ItemsFlow
import com.bridabex.nomeMp.flows.ingredients.ItemsInput
import com.bridabex.nomeMp.flows.ingredients.ItemsViewModel
import com.bridabex.nomeMp.utils.Dependencies
import com.sysalor.flow.core.FlowRun
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The items flow on the shared database, driven through the view model's sink as its screen drives
 * it. (The tasks screens are run from the program's start, on the seed's tasks: nome.TasksTest.)
 */
@RunWith(RobolectricTestRunner::class)
class ItemsFlowTest {

    private val store = "4242"
    private val savedReasons = mutableListOf<String>()

    private fun id(key: String) = Id(key, store)

    @Before
    fun setUp() {
        // Records each reason so the test can count the saves its edits ask for.
        Dependencies.saveStoreSettingsNeeded = { savedReasons += it }
        val db = getDatabase()
        db.workflowQueries.insert(Workflow(id("wf-cook"), "wf-cook", "Cooking", store, null, null, null, false, null, false, null, null))
        db.checklistQueries.insert(Checklist(id("cl-1"), "cl-1", store, "Opening", "none", false, "weekly", null, 1,
            Instant.fromEpochMilliseconds(0), null, 0, false))
        db.categoryQueries.insert(Category(id("cat-meat"), "cat-meat", store, "Meat", null))
        db.categoryQueries.insert(Category(id("cat-veg"), "cat-veg", store, "Vegetables", null))
        db.ingredientQueries.insert(Ingredient(id("chicken"), "chicken", store, "Chicken", "chicken", null, id("cat-meat"), true))
        db.ingredientQueries.insert(Ingredient(id("beef"), "beef", store, "Beef", "beef", null, id("cat-meat"), true))
        db.ingredientQueries.insert(Ingredient(id("lettuce"), "lettuce", store, "Lettuce", "lettuce", null, id("cat-veg"), true))
        // A container on chicken, counted later to check that switching chicken off keeps it.
        db.containerQueries.insert(Container(id("pan"), "pan", store, "Pan", id("chicken"), Instant.fromEpochMilliseconds(0), 1))
        db.taskMetaQueries.insert(TaskMeta(id("t-cook"), "t-cook", store, "Cook chicken", TaskType.Ingredient, null, id("wf-cook"), id("cl-1"), true, true, false, ""))
        // Ties chicken to t-cook, the only seeded task, which belongs to wf-cook.
        db.taskMetaAssignedIngredientQueries.insert(TaskMetaAssignedIngredient(id("a-1"), store, id("chicken"), id("t-cook")))
    }

    /**
     * The returned function idles the main looper for up to 10 s, sleeping 20 ms between rounds.
     * It stops once the latest rendering is not an ItemsViewModel or has rows. After a timeout it
     * still returns the latest rendering, and it throws only if none came.
     */
    private fun <I> run(flow: com.sysalor.flow.core.Flow<I, *, *, Unit, *>, input: I): () -> Any {
        var last: Any? = null
        val run = FlowRun(flow, input) {}
        run.renderings.subscribe { last = it }
        return {
            val end = System.currentTimeMillis() + 10000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                val items = (last as? ItemsViewModel)?.rows
                if (last !is ItemsViewModel || items!!.isNotEmpty()) break
                Thread.sleep(20)
            }
            last!!
        }
    }

    /** The list once the data it reloads in the background came in. */
    private fun reloaded(screen: () -> Any, loaded: (ItemsViewModel) -> Boolean): ItemsViewModel {
        // Calls screen until loaded holds or 10 s pass, then returns one more fresh rendering; a
        // rendering that is not an ItemsViewModel fails the cast.
        val end = System.currentTimeMillis() + 10000
        while (!loaded(screen() as ItemsViewModel) && System.currentTimeMillis() < end) Thread.sleep(20)
        return screen() as ItemsViewModel
    }

    /**
     * Flattens the rows for assertions: the Meat section becomes [Meat], and a disabled Chicken
     * becomes Chicken (off).
     */
    private fun ItemsViewModel.titles() = rows.map {
        when (it) {
            is ItemsViewModel.RowType.Section -> "[${it.categoryName}]"
            is ItemsViewModel.RowType.Item -> it.title + if (it.isEnabled) "" else " (off)"
        }
    }

    @Test
    fun itemsAreListedSearchedAndSwitchedOffAndOnWithTheSettingsSaved() {
        val screen = run(ItemsFlow, ItemsInput(store, true, mapOf("wf-cook" to "Cooking")))
        // the list screen asks for its data as it binds
        (screen() as ItemsViewModel).sink(ItemsEvent.RefreshData)
        var items = screen() as ItemsViewModel
        assertEquals(listOf("[Meat]", "Beef", "Chicken", "[Vegetables]", "Lettuce"), items.titles())
        // Row 2 is Chicken, the one ingredient assigned to a task of wf-cook, which the input maps
        // to Cooking.
        assertEquals("Cooking", (items.rows[2] as ItemsViewModel.RowType.Item).subtitle)

        items.sink(ItemsEvent.SearchTextChanged("chick"))
        items = screen() as ItemsViewModel
        // Only Chicken matches "chick", and the Vegetables section, with no match, is not listed.
        assertEquals(listOf("[Meat]", "Chicken"), items.titles())
        // Closes the search, so the later screens list every item again, as the following
        // assertions expect.
        items.sink(ItemsEvent.SearchStateChanged(false))

        items = screen() as ItemsViewModel
        items.sink(ItemsEvent.EditClicked)
        (screen() as ItemsViewModel).sink(ItemsEvent.ItemEnabledToggled("chicken"))
        (screen() as ItemsViewModel).sink(ItemsEvent.DoneEditingClicked)
        // The toggle is saved and the list is reloaded in the background, so this waits for the
        // changed row instead of taking the next rendering.
        items = reloaded(screen) { it.titles().contains("Chicken (off)") }
        assertEquals(listOf("[Meat]", "Beef", "Chicken (off)", "[Vegetables]", "Lettuce"), items.titles())
        assertFalse(getDatabase().ingredientQueries.selectAll(store).executeAsList().first { it.key == "chicken" }.isEnabled)
        // switching it off keeps its containers
        assertEquals(1, getDatabase().containerQueries.selectAll(store).executeAsList().size)
        // One round of edits that changed an item gives one saved reason; the second round below
        // makes it two.
        assertEquals(1, savedReasons.size)

        items.sink(ItemsEvent.EditClicked)
        (screen() as ItemsViewModel).sink(ItemsEvent.ItemEnabledToggled("chicken"))
        (screen() as ItemsViewModel).sink(ItemsEvent.DoneEditingClicked)
        items = reloaded(screen) { !it.titles().contains("Chicken (off)") }
        assertEquals(listOf("[Meat]", "Beef", "Chicken", "[Vegetables]", "Lettuce"), items.titles())
        assertEquals(2, savedReasons.size)
    }
}
