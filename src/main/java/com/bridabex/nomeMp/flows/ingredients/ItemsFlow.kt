/*
 * Shows a store's ingredients and kinds of equipment as collapsible sections and lets the user
 * enable or disable them. Events pass through itemsStepper to a new ItemsState. Setting loadQuery
 * makes loadItemsFeedback read the database on an io thread, and its DataLoaded event fills items
 * and clears the query. Edit mode copies the enabled flags into selectedIds, toggles change that
 * set, and Done writes the differences before reloading. itemsViewModel then turns the state into
 * rows, filtering by search text and hiding collapsed sections.
 */
package com.bridabex.nomeMp.flows.ingredients

import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.nomeMp.utils.Dependencies
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.react
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The store whose items are listed, whether the user may enable and disable them, and the
 * descriptions shown under the items by the workflows of their tasks.
 */
data class ItemsInput(
    val storeNumber: String,
    val isEditable: Boolean,
    val workflowDescriptionByWorkflowKey: Map<String, String>,
)

/**
 * An ingredient or a kind of equipment as the list shows it, under its category.
 */
data class ConfigurationItem(
    val itemId: String,
    val type: ItemConfigurationScreenType,
    val categoryName: String,
    val title: String,
    val subtitle: String,
    val imageName: String,
    val isEnabled: Boolean,
)

/**
 * loadQuery is non-null only while a load is wanted, from RefreshData or Done until DataLoaded.
 * collapsedCategories holds category names and selectedIds holds item keys; selectedIds is shown
 * only while isEditing.
 */
data class ItemsState(
    val input: ItemsInput,
    val items: List<ConfigurationItem> = listOf(),
    val loadQuery: IngredientsLoadDataQuery? = null,
    val collapsedCategories: Set<String> = setOf(),
    val isEditing: Boolean = false,
    val selectedIds: Set<String> = setOf(),
    val isSearching: Boolean = false,
    val searchText: String = "",
)

/**
 * Every kind of equipment goes under this one name, so an ingredient category with the same name
 * would share its section.
 */
const val EQUIPMENT_CATEGORY_NAME = "Equipment"

/**
 * The store's ingredients by category, then its kinds of equipment; each with the descriptions of
 * the workflows of the tasks done on it.
 */
fun loadConfigurationItems(query: IngredientsLoadDataQuery): List<ConfigurationItem> {
    val database = getDatabase()
    // Tasks are keyed by Id so descriptions can resolve each assigned task id with one map lookup.
    val tasks = database.taskMetaQueries.selectAll(query.storeNumber).executeAsList().associateBy { it.id }
    // A task id with no task, or whose workflow key has no description, adds nothing, and distinct
    // drops repeats. Tasks A and B on workflow w1 described "Check", plus C with no description,
    // give "Check"; no tasks give an empty string.
    fun descriptions(taskIds: List<com.bridabex.nomeMp.db.Id>) = taskIds
        .mapNotNull { tasks[it]?.workflowId?.key?.let(query.workflowDescriptionByWorkflowKey::get) }
        .distinct().joinToString(", ")
    // Task ids grouped per ingredient Id; an ingredient with no tasks has no entry, hence orEmpty
    // below.
    val ingredientTasks = database.taskMetaAssignedIngredientQueries.selectAll(query.storeNumber).executeAsList()
        .groupBy({ it.ingredientId }, { it.taskMetaId })
    val equipmentTasks = database.taskMetaAssignedEquipmentTypeQueries.selectAll(query.storeNumber).executeAsList()
        .groupBy({ it.equipmentTypeId }, { it.taskMetaId })
    // An ingredient whose categoryId is null or matches no category gets an empty category name.
    val categories = database.categoryQueries.selectAll(query.storeNumber).executeAsList().associateBy { it.id }
    val ingredients = database.ingredientQueries.selectAll(query.storeNumber).executeAsList()
        .map {
            // itemId is the row's key, not its Id, and saveConfigurationItems matches on that key.
            // Sorting lowercases both fields, so "bread" comes before "Cheese".
            ConfigurationItem(it.key, ItemConfigurationScreenType.Ingredient, categories[it.categoryId]?.name ?: "",
                it.name, descriptions(ingredientTasks[it.id].orEmpty()), it.imageName, it.isEnabled)
        }
        .sortedWith(compareBy({ it.categoryName.lowercase() }, { it.title.lowercase() }))
    // Equipment is sorted by title alone and appended after every ingredient, so its section comes
    // after the ingredient sections.
    val equipment = database.equipmentTypeQueries.selectAll(query.storeNumber).executeAsList()
        .map {
            ConfigurationItem(it.key, ItemConfigurationScreenType.Equipment, EQUIPMENT_CATEGORY_NAME,
                it.name, descriptions(equipmentTasks[it.id].orEmpty()), it.imageName, it.isEnabled)
        }
        .sortedBy { it.title.lowercase() }
    return ingredients + equipment
}

/**
 * Stores each item as enabled when it is selected, disabled otherwise, and asks for the store
 * settings to be saved when anything changed.
 */
fun saveConfigurationItems(state: ItemsState) {
    val database = getDatabase()
    // An item changed when its loaded flag differs from its selection: enabled but unselected, or
    // disabled but selected.
    val changed = state.items.filter { it.isEnabled != state.selectedIds.contains(it.itemId) }.map { it.itemId }.toSet()
    // When nothing differs, no row is written and no settings save is requested.
    if (changed.isEmpty()) return
    // Rows are re-read, and each one whose key changed gets the negation of its stored flag, not
    // the selection itself.
    database.ingredientQueries.selectAll(state.input.storeNumber).executeAsList()
        .filter { changed.contains(it.key) }
        .forEach { database.ingredientQueries.updateEnabled(!it.isEnabled, it.id) }
    database.equipmentTypeQueries.selectAll(state.input.storeNumber).executeAsList()
        .filter { changed.contains(it.key) }
        .forEach { database.equipmentTypeQueries.updateEnabled(!it.isEnabled, it.id) }
    // Reached whenever changed is non-empty, after both tables are written.
    Dependencies.saveStoreSettingsNeeded("Items enabled or disabled")
}

/**
 * Each branch returns the next state; only DoneEditingClicked also writes to the database,
 * synchronously, before that state is built.
 */
fun itemsStepper(state: ItemsState, event: ItemsEvent) = advance(
    when (event) {
        // Setting loadQuery is what starts a load; the feedback turns it into a DataLoaded event.
        ItemsEvent.RefreshData ->
            state.copy(loadQuery = IngredientsLoadDataQuery(state.input.storeNumber, state.input.workflowDescriptionByWorkflowKey))
        is ItemsEvent.DataLoaded -> state.copy(items = event.items, loadQuery = null)
        // If nothing is collapsed, every category in items collapses; otherwise, even with just
        // one section collapsed, all expand. This matches isExpandedAll, which is true only for an
        // empty set.
        ItemsEvent.ExpandCollapseAllToggled ->
            if (state.collapsedCategories.isEmpty()) state.copy(collapsedCategories = state.items.map { it.categoryName }.toSet())
            else state.copy(collapsedCategories = setOf())
        is ItemsEvent.SectionToggled ->
            if (state.collapsedCategories.contains(event.categoryName)) state.copy(collapsedCategories = state.collapsedCategories - event.categoryName)
            else state.copy(collapsedCategories = state.collapsedCategories + event.categoryName)
        // The selection starts from the stored flags, so Done without any toggle changes nothing.
        ItemsEvent.EditClicked ->
            state.copy(isEditing = true, selectedIds = state.items.filter { it.isEnabled }.map { it.itemId }.toSet())
        // Selects every loaded item, including items hidden by search or in a collapsed section.
        ItemsEvent.SelectAllClicked -> state.copy(selectedIds = state.items.map { it.itemId }.toSet())
        is ItemsEvent.ItemEnabledToggled ->
            if (state.selectedIds.contains(event.itemId)) state.copy(selectedIds = state.selectedIds - event.itemId)
            else state.copy(selectedIds = state.selectedIds + event.itemId)
        // Saving must see the current selection before the copy below clears selectedIds; the new
        // loadQuery then reloads the stored flags.
        ItemsEvent.DoneEditingClicked -> {
            saveConfigurationItems(state)
            state.copy(isEditing = false, selectedIds = setOf(),
                loadQuery = IngredientsLoadDataQuery(state.input.storeNumber, state.input.workflowDescriptionByWorkflowKey))
        }
        is ItemsEvent.SearchStateChanged ->
            if (event.isSearching) state.copy(isSearching = true) else state.copy(isSearching = false, searchText = "")
        is ItemsEvent.SearchTextChanged -> state.copy(searchText = event.text)
    }
)

/**
 * Loads the items off the main thread whenever the state asks for them.
 */
fun loadItemsFeedback() = react<ItemsState, IngredientsLoadDataQuery, ItemsEvent>(
    query = { it.loadQuery },
    effects = { query ->
        Observable.fromCallable<ItemsEvent> { ItemsEvent.DataLoaded(loadConfigurationItems(query)) }
            .subscribeOn(Schedulers.io())
    }
)

fun itemsViewModel(state: ItemsState, sink: (ItemsEvent) -> Unit): ItemsViewModel {
    // Search matches titles only, ignoring case; an empty search shows every item.
    val shown = state.items.filter { state.searchText.isEmpty() || it.title.contains(state.searchText, ignoreCase = true) }
    // groupBy keeps first-appearance order, so sections follow the sort of loadConfigurationItems,
    // and a category with no matching items gets no section row.
    val rows = shown.groupBy { it.categoryName }.flatMap { (categoryName, items) ->
        // While searching every match is shown, whatever its section's state.
        val expanded = state.searchText.isNotEmpty() || !state.collapsedCategories.contains(categoryName)
        // A section row always appears; its item rows appear only when it is expanded.
        listOf<ItemsViewModel.RowType>(
            ItemsViewModel.RowType.Section(categoryName, expanded, 0, ItemsEvent.SectionToggled(categoryName))
        ) + if (!expanded) listOf() else items.map {
            // In edit mode each row shows its selection, otherwise its stored flag; checking it
            // sends ItemEnabledToggled.
            ItemsViewModel.RowType.Item(
                itemId = it.itemId,
                itemConfigurationScreenType = it.type,
                title = it.title,
                subtitle = it.subtitle,
                level = 1,
                imageName = it.imageName,
                isEnabled = if (state.isEditing) state.selectedIds.contains(it.itemId) else it.isEnabled,
                isEditing = state.isEditing,
                checkChangedEvent = ItemsEvent.ItemEnabledToggled(it.itemId),
            )
        }
    }
    // The expand/collapse-all control hides while there is search text because sections are forced
    // open then, and the edit button shows only for editable input outside edit mode.
    return ItemsViewModel(
        rows = rows,
        editButtonVisible = state.input.isEditable && !state.isEditing,
        hideExpandCollapseAll = state.searchText.isNotEmpty(),
        isEditing = state.isEditing,
        searchText = state.searchText,
        isSearchCancelButtonVisible = state.isSearching,
        isExpandedAll = state.collapsedCategories.isEmpty(),
        sink = sink,
    )
}

/**
 * The items configuration: ingredients and kinds of equipment by category, with search, expand
 * and collapse, and an edit mode in which items are enabled or disabled and saved.
 */
val ItemsFlow: Flow<ItemsInput, ItemsState, ItemsEvent, Unit, ItemsViewModel> = Flow(
    initialState = { input -> ItemsState(input) },
    stepper = ::itemsStepper,
    feedbacks = listOf(loadItemsFeedback()),
    render = { state, context -> itemsViewModel(state, context.sink) }
)
