package com.bridabex.nomeMp.useCase

import com.bridabex.networking.ZYHttpClientFactory
import com.bridabex.nomeMp.api.NomeSettingJson
import com.bridabex.nomeMp.api.SyncQueryBodyRequest
import com.bridabex.nomeMp.api.SyncQueryResponse
import com.bridabex.nomeMp.api.SyncResults
import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.Equipment
import com.bridabex.nomeMp.data.EquipmentType
import com.bridabex.nomeMp.data.Section
import com.bridabex.nomeMp.data.SectionTaskMeta
import com.bridabex.nomeMp.data.StoredSharedSetting
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.data.TaskMetaAssignedEquipmentType
import com.bridabex.nomeMp.data.TaskMetaAssignedIngredient
import com.bridabex.nomeMp.data.TaskMetaRecurrence
import com.bridabex.nomeMp.data.TaskMetaRecurrenceSession
import com.bridabex.nomeMp.data.TaskType
import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.data.Workflow
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.utils.Dependencies
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.nomeMp.utils.MainScope
import com.bridabex.nomeMp.utils.datetime.clock
import com.bridabex.nomeMp.utils.logError
import com.bridabex.nomeMp.utils.logger
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.launch

/**
 * The store's shared data from the Nome portal's sync query: its settings and its tasks, saved in
 * the shared database.
 */
object SyncUseCase {

    /**
     * Asks the portal for the store's data since the epoch (nothing keeps the date of the last
     * sync, so every sync is a full one) and replaces the store's settings and tasks with those of
     * the reply. A reply without a settings list leaves the settings as they are. The callback runs
     * on the main thread: Success(true) once saved, Failure with the reply's or the error's message
     * otherwise.
     */
    fun sync(storeNumber: String, includeRemaining: Boolean, callback: (KResult<Boolean, String>) -> Unit) {
        MainScope().launch {
            val result = try {
                val response = portalClient().use { client ->
                    client.post<SyncQueryResponse>("api/v1.0/sync/query") {
                        contentType(ContentType.Application.Json)
                        body = SyncQueryBodyRequest(includeRemaining = includeRemaining)
                    }
                }
                if (response.statusCode in 200..299) {
                    (response.results.settings ?: response.results.settingsArray)?.let { saveSettings(storeNumber, it) }
                    saveTasks(storeNumber, response.results)
                    KResult.Success(true)
                } else {
                    KResult.Failure(response.message)
                }
            } catch (e: Exception) {
                e.logError()
                KResult.Failure(e.message ?: e.toString())
            }
            callback(result)
        }
    }

    /**
     * The portal client, which renews the token once when the portal refuses it.
     */
    private fun portalClient() = ZYHttpClientFactory(
        appEnvironment = Dependencies.appEnvironment,
        serverEnvironment = Dependencies.serverEnvironment,
        authorizationParams = Dependencies.authorizationParams,
        serialNumberProvider = Dependencies.serialNumber,
        logger = logger,
    ).portalClient()

    private fun saveSettings(storeNumber: String, settings: List<NomeSettingJson>) {
        val now = clock.now().toEpochMilliseconds().toDouble()
        database.transaction {
            database.sharedSettingQueries.deleteAll(storeNumber)
            settings.filter { !it.isRemoved }.forEach {
                database.sharedSettingQueries.insert(StoredSharedSetting(it.key, storeNumber, it.name, it.value, now, now))
            }
        }
    }

    /**
     * Replaces the store's tasks with the reply's, with what they hang on: the workflows they run,
     * the sessions their recurrences run in, the kinds of equipment they are done on (with their
     * units), and their checklists and sections. Entries marked removed are left out, and so are
     * links to items the shared database doesn't hold (the configuration update carries the store's
     * products into it).
     */
    private fun saveTasks(storeNumber: String, results: SyncResults) {
        fun id(key: String) = Id(key, storeNumber)
        val items = database.ingredientQueries.selectAll(storeNumber).executeAsList().map { it.key }.toSet()
        database.transaction {
            // Deleting a checklist, workflow, session or kind of equipment deletes what refers to it.
            database.checklistQueries.deleteAll(storeNumber)
            database.workflowQueries.deleteAll(storeNumber)
            database.tempSessionQueries.deleteAll(storeNumber)
            database.equipmentTypeQueries.deleteAll(storeNumber)
            results.workflows.filter { !it.isRemoved }.forEach {
                database.workflowQueries.insert(Workflow(id(it.key), it.key, it.name, storeNumber, it.min, it.max, null,
                    it.isUnitsSupported, it.rangeType, false, null, null))
            }
            results.sessions.filter { !it.isRemoved }.forEach {
                database.tempSessionQueries.insert(TempSession(id(it.key), storeNumber, it.key, it.startTime, it.endTime, it.title))
            }
            results.equipmentTypes.filter { !it.isRemoved }.forEach {
                database.equipmentTypeQueries.insert(EquipmentType(id(it.key), it.key, storeNumber, it.name, it.imageName,
                    it.isSenseSupported, it.description, it.min, it.max, it.isEnabled))
            }
            results.equipmentTypeUnits.filter { !it.isRemoved }.forEach {
                database.equipmentQueries.insert(Equipment(id(it.key), it.key, storeNumber, it.name, it.iotId, id(it.equipmentTypeKey), it.order))
            }
            results.checklists.filter { !it.isRemoved }.forEach {
                database.checklistQueries.insert(Checklist(id(it.key), it.key, storeNumber, it.name, it.groupingMethod,
                    it.sortItemsAlphabetically, it.recurrence, it.checklistType, it.recurEvery, it.startDate, it.endDate, it.typeId, false))
            }
            results.checklistSections.filter { !it.isRemoved }.forEach {
                database.sectionQueries.insert(Section(id(it.key), it.key, storeNumber, it.name, it.displayOrder, id(it.checklistKey)))
            }
            results.tasks.filter { !it.isRemoved }.forEach {
                database.taskMetaQueries.insert(TaskMeta(id(it.key), it.key, storeNumber, it.name, TaskType.fromRawValue(it.type),
                    it.minRequiredIngredientCount, id(it.workflowKey), id(it.checklistKey), it.isRequired, it.isEnabled, false, it.unitsNames))
            }
            results.checklistSectionTasks.filter { !it.isRemoved }.forEach {
                database.sectionTaskMetaQueries.insert(SectionTaskMeta(id(it.key), it.displayOrder, id(it.checklistSectionKey),
                    id(it.taskKey), it.checklistKey?.let(::id)))
            }
            results.taskRecurrence.filter { !it.isRemoved }.forEach {
                database.taskMetaRecurrenceQueries.insert(TaskMetaRecurrence(id(it.key), it.key, storeNumber, it.cronExpression, id(it.taskKey)))
            }
            results.taskRecurrenceSessions.filter { !it.isRemoved }.forEach {
                database.taskMetaRecurrenceSessionQueries.insert(TaskMetaRecurrenceSession(id(it.key), id(it.taskRecurrenceKey), id(it.sessionKey)))
            }
            results.taskAssignedItems.filter { !it.isRemoved && it.itemKey in items }.forEach {
                database.taskMetaAssignedIngredientQueries.insert(TaskMetaAssignedIngredient(id(it.key), storeNumber, id(it.itemKey), id(it.taskKey)))
            }
            results.taskAssignedEquipmentTypes.filter { !it.isRemoved }.forEach {
                database.taskMetaAssignedEquipmentTypeQueries.insert(
                    TaskMetaAssignedEquipmentType(id(it.key), storeNumber, id(it.equipmentTypeKey), id(it.taskKey)))
            }
        }
    }
}
