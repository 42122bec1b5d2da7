/*
 * Builds the single app-wide SQLDelight database and sets how custom column types are stored. Each
 * table's Adapter receives converters in the order of its constructor: IdAdapter for Id columns,
 * InstantAdapter for dates, and TaskTypeAdapter for a task's type. The query objects used
 * elsewhere, such as taskMetaQueries in the items list or tempSessionQueries in ZySettings, come
 * from this one value, and getDatabase just returns it.
 */
package com.bridabex.nomeMp.db

import com.bridabex.delightUtils.IdAdapter
import com.bridabex.nomeMp.NomeDatabase
import com.bridabex.nomeMp.TempSharedDatabase
import com.bridabex.nomeMp.data.Category
import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.Container
import com.bridabex.nomeMp.data.Equipment
import com.bridabex.nomeMp.data.EquipmentType
import com.bridabex.nomeMp.data.Ingredient
import com.bridabex.nomeMp.data.Module
import com.bridabex.nomeMp.data.Permission
import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.RolePermission
import com.bridabex.nomeMp.data.Section
import com.bridabex.nomeMp.data.SectionTaskMeta
import com.bridabex.nomeMp.data.Sensor
import com.bridabex.nomeMp.data.SharedSetting
import com.bridabex.nomeMp.data.TaskMeta
import com.bridabex.nomeMp.data.TaskMetaAssignedEquipmentType
import com.bridabex.nomeMp.data.TaskMetaAssignedIngredient
import com.bridabex.nomeMp.data.TaskMetaRecurrence
import com.bridabex.nomeMp.data.TaskMetaRecurrenceSession
import com.bridabex.nomeMp.data.TempSession
import com.bridabex.nomeMp.data.TempSessionDays
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.data.UserRole
import com.bridabex.nomeMp.data.UserSession
import com.bridabex.nomeMp.data.Workflow
import com.bridabex.nomeMp.data.WorkflowStep
import com.bridabex.nomeMp.data.WorkflowTransition

/**
 * Name of the database file the shared code keeps its tables in.
 */
const val DATABASE_NAME = "TempShared.db"

/**
 * The shared database, opened through the Android driver on first use. Ids are stored as
 * "storeNumber:key" text and instants as epoch milliseconds.
 */
val database: NomeDatabase by lazy {
    // Kotlin's default lazy mode synchronizes the first access, so the driver and database are
    // built once, on whichever thread reads database first; that may be the io thread of the items
    // loader. Each argument follows its Adapter's parameter order: Sensor.Adapter takes id,
    // configuration date, then equipment id, so it gets IdAdapter, InstantAdapter, IdAdapter.
    // Passing the wrong kind of adapter fails to compile, since Id and Instant columns take
    // different ColumnAdapter types.
    TempSharedDatabase(
        getSqlDriver(DATABASE_NAME),
        moduleAdapter = Module.Adapter(InstantAdapter, InstantAdapter),
        permissionAdapter = Permission.Adapter(InstantAdapter, InstantAdapter),
        roleAdapter = Role.Adapter(IdAdapter, InstantAdapter, InstantAdapter),
        rolePermissionAdapter = RolePermission.Adapter(IdAdapter, IdAdapter, InstantAdapter, InstantAdapter),
        userRoleAdapter = UserRole.Adapter(IdAdapter, InstantAdapter, InstantAdapter),
        categoryAdapter = Category.Adapter(IdAdapter, IdAdapter),
        checklistAdapter = Checklist.Adapter(IdAdapter, InstantAdapter, InstantAdapter),
        containerAdapter = Container.Adapter(IdAdapter, IdAdapter, InstantAdapter),
        equipmentAdapter = Equipment.Adapter(IdAdapter, IdAdapter),
        equipmentTypeAdapter = EquipmentType.Adapter(IdAdapter),
        ingredientAdapter = Ingredient.Adapter(IdAdapter, IdAdapter),
        sectionAdapter = Section.Adapter(IdAdapter, IdAdapter),
        sectionTaskMetaAdapter = SectionTaskMeta.Adapter(IdAdapter, IdAdapter, IdAdapter, IdAdapter),
        sensorAdapter = Sensor.Adapter(IdAdapter, InstantAdapter, IdAdapter),
        sharedSettingAdapter = SharedSetting.Adapter(),
        taskMetaAdapter = TaskMeta.Adapter(IdAdapter, TaskTypeAdapter, IdAdapter, IdAdapter),
        taskMetaAssignedEquipmentTypeAdapter = TaskMetaAssignedEquipmentType.Adapter(IdAdapter, IdAdapter, IdAdapter),
        taskMetaAssignedIngredientAdapter = TaskMetaAssignedIngredient.Adapter(IdAdapter, IdAdapter, IdAdapter),
        taskMetaRecurrenceAdapter = TaskMetaRecurrence.Adapter(IdAdapter, IdAdapter),
        taskMetaRecurrenceSessionAdapter = TaskMetaRecurrenceSession.Adapter(IdAdapter, IdAdapter, IdAdapter),
        tempSessionAdapter = TempSession.Adapter(IdAdapter),
        tempSessionDaysAdapter = TempSessionDays.Adapter(IdAdapter),
        userAdapter = User.Adapter(InstantAdapter, InstantAdapter),
        userSessionAdapter = UserSession.Adapter(InstantAdapter, InstantAdapter),
        workflowAdapter = Workflow.Adapter(IdAdapter, IdAdapter),
        workflowStepAdapter = WorkflowStep.Adapter(IdAdapter, IdAdapter),
        workflowTransitionAdapter = WorkflowTransition.Adapter(IdAdapter, IdAdapter, IdAdapter, IdAdapter)
    )
}

