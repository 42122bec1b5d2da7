/*
 * Imports a store's workflow configuration JSON into Realm, creating records that are missing and
 * updating those already there. updateWithContext records the store id, and readJSONFileForStore
 * then runs the steps in a fixed order. Action types come first because nodes and session types
 * look them up by key and storeId. Report tables and the optional tenant report theme follow, then
 * session types and valid ranges are read into in-memory maps. Last, each workflow becomes a
 * MeasurementProgram with its action node graph, branches and legacy session types. A
 * JSONException on one entry is logged and the remaining entries still load.
 */
package com.bridabex.subtemp.loadconfiguration.updater

import android.content.Context

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.daos.MeasurementProgramDAO
import com.bridabex.subtemp.realm.daos.ReportTableDAO
import com.bridabex.subtemp.realm.daos.ReportThemeDAO
import com.bridabex.subtemp.realm.pojos.ActionBranch
import com.bridabex.subtemp.realm.pojos.ActionNode
import com.bridabex.subtemp.realm.pojos.ActionNodeReportConfig
import com.bridabex.subtemp.realm.pojos.ActionSessionType
import com.bridabex.subtemp.realm.pojos.ActionType
import com.bridabex.subtemp.realm.pojos.MeasurementProgram
import com.bridabex.subtemp.realm.pojos.ReportTable
import com.bridabex.subtemp.realm.pojos.SessionType
import com.bridabex.subtemp.reportview.dailyreport.CategoryTitleDisplay
import com.bridabex.subtemp.services.response.ValidRange
import com.bridabex.subtemp.utilities.Constants
import com.bridabex.subtemp.utilities.Error
import com.bridabex.subtemp.utilities.Log
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.Utilities
import com.bridabex.subtemp.utilities.ZYLog
import com.bridabex.subtemp.utilities.getLastSelectedTenant

import io.realm.Realm
import io.realm.RealmList

import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProgramUpdater(private val log: Log, private val updateSession: UpdateSession) : BaseUpdater() {

    /**
     * Store whose records every lookup and write is scoped to; updateWithContext must set it
     * before any import step runs, otherwise queries use the default 0.
     */
    var storeId: Int = 0

    /**
     * Builds or updates a SessionType from its JSON and adds it to the program's
     * legacySessionTypes. Each action entry is matched on action type key plus order, so the same
     * action type at two orders yields two ActionSessionType records.
     */
    private fun addSessionTypeToMeasurementProgram(sessionTypeJson: JSONObject, program: MeasurementProgram, realm: Realm) {
        var errorPrefix: String? = null
        try {
            val sessionTypeKey = sessionTypeJson.getString("key")
            // Set only after the key is read, so a JSON error before this point logs a null
            // prefix.
            errorPrefix = sessionTypeKey
            val query = program.legacySessionTypes.where()
            query.equalTo("key", sessionTypeKey)
            var sessionType: SessionType? = query.findFirst()
            if (sessionType == null) {
                sessionType = RealmService.getInstance().createObject(SessionType::class.java)
            }
            sessionType!!.key = sessionTypeJson.optString("key", null)
            val sessionActionsJson = sessionTypeJson.getJSONArray("actionSessionTypes")
            val actionsCount = sessionActionsJson.length()
            for (i in 0 until actionsCount) {
                val actionSessionTypeJson = sessionActionsJson.getJSONObject(i)
                val actionTypeKey = actionSessionTypeJson.getString("actionDescriptionKey")
                ZYLog.log("Loading ActionType: %s into SessionType: %s", actionTypeKey, sessionTypeKey)
                val order = actionSessionTypeJson.getInt("order")
                val actionNodeKey = actionSessionTypeJson.getString("actionNodeKey")
                // Looks only within this session type's own actionTypes list, so identical entries
                // in other session types are never reused.
                val sessionsWhere = sessionType.actionTypes.where()
                sessionsWhere.equalTo("actionType.key", actionTypeKey)
                sessionsWhere.equalTo("order", order)
                var actionSessionType: ActionSessionType? = sessionsWhere.findFirst()
                if (actionSessionType == null) {
                    actionSessionType = RealmService.getInstance().createObject(ActionSessionType::class.java)
                    sessionType.actionTypes.add(actionSessionType)
                }
                if (actionSessionType != null) {
                    actionSessionType.order = order
                    val actionTypes = realm.where(ActionType::class.java)
                    actionTypes.equalTo("key", actionTypeKey)
                    actionTypes.equalTo("storeId", storeId)
                    // Resolves against ActionType rows written earlier by readActionTypes; an
                    // action key that was not imported leaves actionType null.
                    actionSessionType.actionType = actionTypes.findFirst()
                    actionSessionType.actionNodeKey = actionNodeKey
                }
            }
            program.legacySessionTypes.add(sessionType)
        } catch (e: JSONException) {
            val message = String.format("SessionType not updated: %s : %s", errorPrefix, e.message)
            ZYLog.error(message, Error())
        }

    }

    /**
     * Runs every workflow inside one RealmService update transaction, so a program's nodes,
     * branches and session types are written together with its fields.
     */
    private fun initMeasurementProgramsAndSessionTypes(programsJson: JSONArray, sessionTypesJson: HashMap<String, JSONObject>,
                                                       validRanges: HashMap<String, ValidRange>) {
        val service = RealmService.getInstance()
        service.update { realm ->
            val programDao = MeasurementProgramDAO(realm)
            val programsCount = programsJson.length()
            for (i in 0 until programsCount) {
                val programJson = programsJson.getJSONObject(i)
                val productKey = programJson.getString("key")
                var measurementProgram = programDao.getProgramByKey(productKey, storeId)
                if (measurementProgram == null) {
                    ZYLog.log("Loading MeasurementProgram: %s", productKey)
                    measurementProgram = RealmService.getInstance().createObject(MeasurementProgram::class.java)
                }else{
                    ZYLog.log("Updating MeasurementProgram: %s", productKey)
                    // Clearing lets the legacy session types be rebuilt purely from the current
                    // JSON instead of piling up across imports.
                    measurementProgram.legacySessionTypes.clear()
                }

                try {
                    measurementProgram!!.key = programJson.optString("key", null)
                    measurementProgram.storeId = storeId
                    measurementProgram.workflowDescription = programJson.optString("description", null)
                    measurementProgram.repetition = programJson.optString("repetition", null)
                    measurementProgram.shouldUseProbe = programJson.optBoolean("shouldUseProbe", false)
                    measurementProgram.type = programJson.optString("type", null)
                    // A missing variable is passed to fromString as "None".
                    measurementProgram.mainMeasurementVariable = Constants.MeasurementVariable.fromString(programJson.optString("mainMeasurementVariable", "None"))
                    measurementProgram.imageName = programJson.optString("imageName")
                    measurementProgram.workflowCategory = programJson.optString("workflowCategory")
                    // Overwrites the value read from "description" above; with no default,
                    // optString gives an empty string when the key is absent.
                    measurementProgram.workflowDescription = programJson.optString("workflowDescription")
                    measurementProgram.unitOfMeasure = programJson.optString("unitOfMeasure")
                    // Missing bounds default to "-inf"/"+inf" and become infinities; Fahrenheit
                    // values go through toCelsius, so stored bounds are Celsius. optString never
                    // returns null here, so the !! on unitOfMeasure holds.
                    val min = programJson.optString("min", "-inf")
                    measurementProgram.min = parseTemperature(min, measurementProgram.unitOfMeasure!!)
                    val max = programJson.optString("max", "+inf")
                    measurementProgram.max = parseTemperature(max, measurementProgram.unitOfMeasure!!)
                    val idealMin = programJson.optString("idealMin", "-inf")
                    measurementProgram.idealMin = parseTemperature(idealMin, measurementProgram.unitOfMeasure!!)
                    val idealMax = programJson.optString("idealMax", "+inf")
                    measurementProgram.idealMax = parseTemperature(idealMax, measurementProgram.unitOfMeasure!!)
                    measurementProgram.simultaneousSessionsAllowed = programJson.optBoolean("simultaneousSessionsAllowed", false)
                    measurementProgram.shouldEnterAmountCooked = programJson.optBoolean("shouldEnterAmountCooked", false)
                    measurementProgram.automaticallyNavigateToActionsScreen = programJson.optBoolean("automaticallyNavigateToActionsScreen", false)
                    measurementProgram.shouldSpecifyPlaten = programJson.optBoolean("shouldSpecifyPlaten", false)
                    measurementProgram.shouldSpecifyItemName = programJson.optBoolean("shouldSpecifyItemName", false)
                    measurementProgram.itemLess = programJson.optBoolean("itemLess", false)

                    // Tables are linked by key, so they must already exist from readReportTables,
                    // which runs earlier.
                    val reportTables = programJson.optJSONArray("dailyReportTables")
                    if(reportTables != null){
                        readAndAddReportTablesForProgram(measurementProgram, realm, storeId, reportTables)
                    }

                    // Ranges are keyed by program key; updateProgram runs after the JSON fields
                    // are set, so anything it changes takes precedence over them.
                    val validRange = validRanges[measurementProgram.key]
                    if (validRange != null) {
                        validRange.updateProgram(measurementProgram)
                    }

                    //Update action nodes
                    val rootActionNodeKey = programJson.getString("rootActionNodeKey")
                    // Optional; when absent, legacyRootActionNode is left untouched.
                    val legacyRootActionNodeKey = programJson.optString("legacyRootActionNodeKey", null)
                    //Read ActionNode info
                    val nodes = readActionNodes(measurementProgram, programJson, realm)
                    //Read BranchSet info
                    val actionNodes = programJson.getJSONArray("actionNodes")
                    //Persist nodes before linking them to branches
                    for (entry in nodes) {
                        // Reuses the id of a node already stored with the same key in this
                        // workflow, so copyToRealmOrUpdate overwrites it rather than adding a
                        // second node. For a new key, a fresh object is created only to obtain an
                        // id.
                        val value = entry.value
                        val query = realm.where(ActionNode::class.java)
                        query.equalTo("key", value!!.key)
                        query.equalTo("workflow.uuid", measurementProgram.uuid)
                        var actionNode = query.findFirst()

                        if (actionNode == null) {
                            actionNode = RealmService.getInstance().createObject(ActionNode::class.java)
                        }
                        value.id = actionNode!!.id
                        val persistedNode = realm.copyToRealmOrUpdate(value)
                        // Swaps in the managed copy so branches built next point at persisted
                        // nodes, not the unmanaged ones from readActionNodes.
                        entry.setValue(persistedNode)
                    }

                    // Second pass over the same array. It runs only after every node is persisted,
                    // so a branch can target a node that appears later in the JSON.
                    val actionNodesCount = actionNodes.length()
                    for (j in 0 until actionNodesCount) {
                        val nodeJson = actionNodes.getJSONObject(j)
                        val nodeKey = nodeJson.getString("key")
                        val resolvedBranches = resolveBranchesForNode(measurementProgram, nodes, nodeJson)
                        val persistedBranches = realm.copyToRealmOrUpdate(resolvedBranches)
                        val node = nodes[nodeKey]
                        // The map was built from this same array, so each node key is present.
                        node!!.branches.addAll(persistedBranches!!)
                        if (node.key == rootActionNodeKey) {
                            measurementProgram.rootActionNode = node
                        }
                        if (legacyRootActionNodeKey != null && nodeKey == legacyRootActionNodeKey) {
                            measurementProgram.legacyRootActionNode = node
                        }

                        // Adds the node only if the program has no node with that key yet, so
                        // re-importing does not duplicate entries in actionNodes.
                        val query = measurementProgram.actionNodes.where()
                        query.equalTo("key", node.key)
                        val result = query.findFirst()
                        if (result == null) {
                            measurementProgram.actionNodes.add(node)
                        }
                    }

                    // A workflow without legacySessionTypeKeys skips to the next program; continue
                    // is allowed here because the try sits inside the for loop.
                    val legacySessionTypes = programJson.optJSONArray("legacySessionTypeKeys") ?: continue

                    val legacySessionTypesCount = legacySessionTypes.length()
                    for (j in 0 until legacySessionTypesCount) {
                        val key = legacySessionTypes.getString(j)
                        ZYLog.log("Loading SessionType: %s into MeasurementProgram: %s", key, productKey)
                        val sessionTypeJson = sessionTypesJson[key]
                        // The session type JSON comes from the map built by readSessionTypes.
                        addSessionTypeToMeasurementProgram(sessionTypeJson!!, measurementProgram, realm)
                    }
                } catch (e: JSONException) {
                    val message = String.format("MeasurementProgram not updated: %s : %s", productKey, e.message)
                    ZYLog.error(message, Error())
                }

            }
        }

        ZYLog.log("Done updating program-product link")
    }

    /**
     * Converts a bound string to Celsius: "+inf"/"-inf" map to the infinities, and any other value
     * is parsed and converted when the unit is "Fahrenheit". For example, ("5", "Celsius") returns
     * 5.0. A non-numeric string makes toFloat throw NumberFormatException.
     */
    private fun parseTemperature(value: String, unitOfMeasurement: String): Float {
        return when (value) {
            "+inf" -> Float.POSITIVE_INFINITY
            "-inf" -> Float.NEGATIVE_INFINITY
            else -> if (unitOfMeasurement == "Fahrenheit") {
                Utilities.toCelsius(value.toFloat())
            } else value.toFloat()
        }
    }

    /**
     * Transform the ActionNode JSON data into ActionNode objects, keyed by node key.
     */
    private fun readActionNodes(program: MeasurementProgram, programJson: JSONObject, realm: Realm): java.util.HashMap<String, ActionNode?> {
        // Nodes are built unmanaged; the caller persists them and replaces each map entry with the
        // managed copy.
        val map = java.util.HashMap<String, ActionNode?>()

        val actionNodesJson = programJson.getJSONArray("actionNodes")
        val actionNodesCount = actionNodesJson.length()
        for (i in 0 until actionNodesCount) {
            val nodeJson = actionNodesJson.getJSONObject(i)
            val nodeKey = nodeJson.getString("key")
            val actionKey = nodeJson.optString("actionDescriptionKey")

            // Matched by key and storeId, so null when no ActionType with that key was imported
            // for this store.
            val actionType: ActionType?
            if (actionKey != null) {
                val query = realm.where(ActionType::class.java)
                query.equalTo("key", actionKey)
                query.equalTo("storeId", storeId)
                actionType = query.findFirst()

            } else {
                actionType = null
            }
            // Required; a node without resultVariable throws JSONException, and the caller drops
            // the rest of that workflow.
            val resultVariable = nodeJson.getString("resultVariable")
            val timeToComplete = nodeJson.optInt("timeToComplete", 0)

            val cumulativeRootTimerKey = nodeJson.optString("cumulativeRootTimerKey", null)
            val reportConfigJson = nodeJson.optJSONObject("reportConfig")
            val representsWorkflowVariable = nodeJson.optBoolean("representsWorkflowVariable", false)
            val isVirtual: Boolean = nodeJson.optBoolean("isVirtual", false)
            val timerTemplateKey: String = nodeJson.optString("goOpsTimerTemplateKey","")
            val reportConfig: ActionNodeReportConfig?
            if (reportConfigJson == null) {
                reportConfig = null
            } else {
                // When reportConfig is present, both section and subsection are required.
                reportConfig = ActionNodeReportConfig(reportConfigJson.getInt("section"), reportConfigJson.getInt("subsection"))
            }
            val node = ActionNode()
            node.key = nodeKey
            node.timeToComplete = timeToComplete
            node.cumulativeRootTimerKey = cumulativeRootTimerKey
            node.resultVariableString = resultVariable
            node.actionType = actionType
            node.representsWorkFlowVariable = representsWorkflowVariable
            node.virtual = isVirtual
            node.reportConfig = reportConfig
            node.workflow = program
            node.timerTemplateKey = timerTemplateKey


            // If two nodes share a key, the later one replaces the earlier in the map.
            map[nodeKey] = node
        }

        return map
    }

    /**
     * Upserts every action description for the store in one transaction, matched by key and
     * storeId.
     */
    private fun readActionTypes(actionTypesJson: JSONArray) {
        val service = RealmService.getInstance()
        service.update { realm ->
        val count = actionTypesJson.length()
        for (i in 0 until count) {
            val actionJson = actionTypesJson.getJSONObject(i)
            val key = actionJson.getString("key")

            val query = realm.where(ActionType::class.java)
            query.equalTo("key", key)
            query.equalTo("storeId", storeId)
            var actionType: ActionType? = query.findFirst()

            if (actionType == null) {
                actionType = RealmService.getInstance().createObject(ActionType::class.java)
            }

            try {
                actionType!!.key = actionJson.optString("key", "")
                actionType.recordTitle = actionJson.optString("recordTitle", "")
                actionType.recordSubtitle = actionJson.optString("recordSubtitle", "")
                actionType.title = actionJson.optString("title", "")
                actionType.subTitle = actionJson.optString("subtitle", "")
                actionType.alertTitle = actionJson.optString("alertTitle", "")
                actionType.alertMessage = actionJson.optString("alertMessage", "")
                actionType.autoExecuted = actionJson.optBoolean("autoExecuted", false)
                actionType.method = actionJson.optString("method", "None")
                actionType.actionInProgressTitle = actionJson.optString("actionInProgressTitle", "")
                actionType.actionInProgressSubtitle = actionJson.optString("actionInProgressSubtitle", "")
                actionType.actionCompletedSubtitle = actionJson.optString("actionCompletedSubtitle", "")
                actionType.capturePicture = actionJson.optBoolean("capturePicture", false)
                actionType.captureMessage = actionJson.optString("captureMessage", "")
                // Stamping storeId is what lets the key plus storeId lookups in node and session
                // type loading find this row.
                actionType.storeId = storeId
            } catch (e: JSONException) {
                val message = String.format("ActionType not updated: %s : %s", key, e.message)
                ZYLog.error(message, Error())
            }

            }
        }
    }

    /**
     * Replaces the program's table list entirely with the tables found for this store; keys with
     * no matching table are dropped without notice.
     */
    private fun readAndAddReportTablesForProgram(program: MeasurementProgram, realm: Realm, storeId: Int, array: JSONArray) {
        val convertedTables: RealmList<ReportTable> = RealmList()
        val dao = ReportTableDAO(realm)
        for (i in 0 until array.length()) {
            val key = array.optString(i)
            val table: ReportTable? =
                dao.getReportTableForStoreByKey(storeId, key)

            if (table != null) convertedTables.add(table)
        }
        program.reportTables = convertedTables
    }

    /**
     * The required arrays actionDescriptions and workflows are read before any import step, so if
     * either is missing nothing is written. A missing "ranges" in the valid ranges config throws
     * only after action types, tables and theme are already stored.
     */
    private fun readJSONFileForStore(context: UpdateContext) {
        try {
            val config = context.ztProgramsConfig
            val actionTypesJSON = config.getJSONArray("actionDescriptions")
            // Legacy session types are optional; an empty array yields an empty map.
            val sessionTypesJSON = config.optJSONArray("legacySessionTypes") ?: JSONArray()
            val workflowsJSON = config.getJSONArray("workflows")
            val reportThemeJSON = config.optJSONObject("reportTheme")
            val dailyReportTables = config.optJSONArray("dailyReportTables")
            // Convert ActionDescription in ActionType
            readActionTypes(actionTypesJSON)

            if (dailyReportTables != null) {
                readReportTables(dailyReportTables)
            }

            if (reportThemeJSON != null) {
                readReportTheme(reportThemeJSON)
            }

            //Read SessionTypes keyed by their key
            val sessionTypes = readSessionTypes(sessionTypesJSON)
            //Read ValidRange
            val validRangesJSON = context.validRangesConfig.getJSONArray("ranges")
            // Both maps must be complete before programs load, since each program looks up its
            // session types and range by key.
            val validRanges = readValidRanges(validRangesJSON)
            // Convert Workflow in MeasurementProgram
            initMeasurementProgramsAndSessionTypes(workflowsJSON, sessionTypes, validRanges)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Upserts report tables by key for this store; new tables get a random UUID as primary key.
     */
    private fun readReportTables(tables: JSONArray) {
        val realm = RealmService.getmRealm()
        val tablesDao = ReportTableDAO(realm)
        RealmService.getInstance().update { realm ->
            for (i in 0 until tables.length()) {
                val table = tables.getJSONObject(i)
                val tableKey = table.optString("key")
                val existingModel = tablesDao.getReportTableForStoreByKey(storeId, tableKey)
                var model: ReportTable
                model = if (existingModel == null) {
                    //Create a new one
                    realm.createObject(ReportTable::class.java, UUID.randomUUID().toString())
                } else {
                    existingModel
                }

                // Falls back to Vertical when categoryTitleDisplay is absent or empty.
                val categoryTitleDisplay = if (table.optString("categoryTitleDisplay").isEmpty() || table.optString("categoryTitleDisplay") == "") CategoryTitleDisplay.Vertical.name else table.optString("categoryTitleDisplay")
                model.key = tableKey
                model.name = table.optString("name", "")
                model.order = table.optInt("order", 0)
                model.storeId = storeId
                model.headerTitle = table.optString("headerTitle", "")
                model.setDailyReportTypeString(table.optString("dailyReportType", ""))
                model.showPlaten = table.optBoolean("showPlaten", false)
                model.showAmountCooked = table.optBoolean("showAmountCooked", false)
                model.categoryTitleDisplay = categoryTitleDisplay
            }
        }
    }

    /**
     * Themes are stored per tenant, not per store, and nothing is written when no tenant was last
     * selected.
     */
    private fun readReportTheme(themeJson: JSONObject) {
        val userDefaults = UserDefaults()
        val lastSelectedTenant = getLastSelectedTenant(userDefaults);
        val tenantID = lastSelectedTenant?.tenantId
        if (tenantID != null) {
            val realm = RealmService.getmRealm()
            val themeDao = ReportThemeDAO(realm)
            val transaction = ReportThemeTransaction(themeDao, tenantID, themeJson)
            RealmService.getInstance().update(transaction)
        }
    }

    /**
     * Keeps the raw JSON keyed by session type key, so later references resolve by lookup; a
     * duplicate key keeps the last entry.
     */
    private fun readSessionTypes(array: JSONArray): HashMap<String, JSONObject> {
        val map = HashMap<String, JSONObject>()
        for (i in 0 until array.length()) {
            val sessionJson = array.getJSONObject(i)
            val key = sessionJson.getString("key")
            map[key] = sessionJson
        }

        return map
    }

    /**
     * Parses each range with ValidRange.fromJsonObject, keyed by its "key", which is matched
     * against program keys during program loading.
     */
    private fun readValidRanges(array: JSONArray): HashMap<String, ValidRange> {
        val map = HashMap<String, ValidRange>()
        for (i in 0 until array.length()) {
            val rangeJson = array.getJSONObject(i)
            val key = rangeJson.getString("key")
            val validRange = ValidRange.fromJsonObject(rangeJson)
            map[key] = validRange
        }

        return map
    }

    /**
     * Builds unmanaged branches for one node. Each nextActionNodeKey must name a node in the same
     * workflow's map, or the !! throws.
     */
    private fun resolveBranchesForNode(program: MeasurementProgram, map: java.util.HashMap<String, ActionNode?>, branchesJson: JSONObject): List<ActionBranch> {

        val branches = ArrayList<ActionBranch>()
        val branchesJsonArray = branchesJson.getJSONArray("branches")
        val branchesJsonCount = branchesJsonArray.length()
        for (i in 0 until branchesJsonCount) {
            val branchJson = branchesJsonArray.getJSONObject(i)
            val nextActionNodeKey = branchJson.getString("nextActionNodeKey")
            val nextActionNode = map[nextActionNodeKey]!!
            val branch = ActionBranch()

            // A new random id each import, so copyToRealmOrUpdate always inserts these branches as
            // new rows.
            branch.id = UUID.randomUUID().toString()
            branch.branchType = branchJson.getString("branchType")
            val min = branchJson.optString("min", "-inf")
            // Uses the program overload, so branch bounds may be "program_min"/"program_max" and
            // reuse the program's already converted limits.
            branch.min = parseTemperature(min, program)
            val max = branchJson.optString("max", "+inf")
            branch.max = parseTemperature(max, program)
            branch.excludeMin = branchJson.optBoolean("excludeMin", false)
            branch.excludeMax = branchJson.optBoolean("excludeMax", false)

            // Three-state value: null when isInRange is absent or not a boolean, otherwise the
            // given value.
            var isInRange: Boolean? = null
            try {
                isInRange = branchJson.getBoolean("isInRange")
            } catch (e: Exception) {
                isInRange = null
            }

            branch.inRange = isInRange
            branch.timeLimit = branchJson.optInt("timeLimit", 0)
            branch.boolValue = branchJson.optBoolean("value", false)
            branch.nextActionNodeKey = nextActionNodeKey
            branch.nextActionNode = nextActionNode
            branch.workflow = program

            branches.add(branch)
        }

        return branches
    }

    /**
     * Entry point
     */
    override fun updateWithContext(appContext: Context, context: UpdateContext?) {
        // A null context does nothing; a context without a store throws on the !!.
        context?.let {
            //Figure out the store and try to parse this based off that
            val store = it.store
            storeId = store!!.id
            //Do update
            readJSONFileForStore(it)
        }
    }

    /**
     * Like the unit-based overload, but also accepts "program_min"/"program_max", which return the
     * program's stored bounds with no further conversion. For example, "program_max" with a
     * program max of 4.0 returns 4.0 even for a Fahrenheit program, since that bound is already
     * Celsius.
     */
    private fun parseTemperature(value: String, workflow: MeasurementProgram): Float {

        return when (value) {
            "+inf" -> Float.POSITIVE_INFINITY
            "-inf" -> Float.NEGATIVE_INFINITY
            "program_min" -> workflow.min
            "program_max" -> workflow.max
            else -> if (workflow.unitOfMeasure == "Fahrenheit") {
                Utilities.toCelsius(value.toFloat())
            } else value.toFloat()
        }
    }
}
