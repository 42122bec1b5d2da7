/*
 * Declares the whole database as one Transacter that exposes one query object per table, with a
 * companion that builds it. Callers write TempSharedDatabase(driver, adapters…) as if they were
 * calling a constructor. invoke hands every argument, in the same order, to TempSharedDatabaseImpl
 * and returns it under this interface, and Schema forwards to the implementation in the same way.
 * Because the database is a Transacter, calls on several of its query objects can run inside one
 * transaction, and the change notices the workflow query objects send wait until that transaction
 * commits. NomeDatabase is only another name for this same type.
 */
package com.bridabex.nomeMp

import com.bridabex.nomeMp.data.CategoryQueries
import com.bridabex.nomeMp.data.ChecklistQueries
import com.bridabex.nomeMp.data.ContainerQueries
import com.bridabex.nomeMp.data.DefaultConfigurationQueries
import com.bridabex.nomeMp.data.EquipmentQueries
import com.bridabex.nomeMp.data.EquipmentTypeQueries
import com.bridabex.nomeMp.data.EquipmentWithTypeQueries
import com.bridabex.nomeMp.data.IngredientQueries
import com.bridabex.nomeMp.data.ModuleQueries
import com.bridabex.nomeMp.data.PermissionQueries
import com.bridabex.nomeMp.data.RolePermissionQueries
import com.bridabex.nomeMp.data.RoleQueries
import com.bridabex.nomeMp.data.SectionQueries
import com.bridabex.nomeMp.data.SectionTaskMetaQueries
import com.bridabex.nomeMp.data.SensorQueries
import com.bridabex.nomeMp.data.SharedSettingQueries
import com.bridabex.nomeMp.data.TaskMetaAssignedEquipmentTypeQueries
import com.bridabex.nomeMp.data.TaskMetaAssignedIngredientQueries
import com.bridabex.nomeMp.data.TaskMetaQueries
import com.bridabex.nomeMp.data.TaskMetaRecurrenceQueries
import com.bridabex.nomeMp.data.TaskMetaRecurrenceSessionQueries
import com.bridabex.nomeMp.data.TempSessionDaysQueries
import com.bridabex.nomeMp.data.TempSessionQueries
import com.bridabex.nomeMp.data.UserQueries
import com.bridabex.nomeMp.data.UserRoleQueries
import com.bridabex.nomeMp.data.UserSessionQueries
import com.bridabex.nomeMp.data.WorkflowQueries
import com.bridabex.nomeMp.data.WorkflowStepQueries
import com.bridabex.nomeMp.data.WorkflowTransitionQueries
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
import com.bridabex.nomeMp.NomeMp.TempSharedDatabaseImpl
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * The shared database: one query object per table, all on one driver. Schema creates and
 * migrates its tables; invoke builds it on a driver with the column adapters of each table.
 */
interface TempSharedDatabase : Transacter {
    /**
     * Each property is typed as its table's query interface, so callers see only that interface's
     * methods and never the implementation's internal query lists.
     */
    val categoryQueries: CategoryQueries

    val checklistQueries: ChecklistQueries

    val containerQueries: ContainerQueries

    /**
     * defaultConfigurationQueries and equipmentWithTypeQueries are the only two query properties
     * with no adapter parameter in invoke. Each of the other 27 matches exactly one adapter.
     */
    val defaultConfigurationQueries: DefaultConfigurationQueries

    val equipmentQueries: EquipmentQueries

    val equipmentTypeQueries: EquipmentTypeQueries

    val equipmentWithTypeQueries: EquipmentWithTypeQueries

    val ingredientQueries: IngredientQueries

    val moduleQueries: ModuleQueries

    val permissionQueries: PermissionQueries

    val roleQueries: RoleQueries

    val rolePermissionQueries: RolePermissionQueries

    val sectionQueries: SectionQueries

    val sectionTaskMetaQueries: SectionTaskMetaQueries

    val sensorQueries: SensorQueries

    val sharedSettingQueries: SharedSettingQueries

    val taskMetaQueries: TaskMetaQueries

    val taskMetaAssignedEquipmentTypeQueries: TaskMetaAssignedEquipmentTypeQueries

    val taskMetaAssignedIngredientQueries: TaskMetaAssignedIngredientQueries

    val taskMetaRecurrenceQueries: TaskMetaRecurrenceQueries

    val taskMetaRecurrenceSessionQueries: TaskMetaRecurrenceSessionQueries

    val tempSessionQueries: TempSessionQueries

    val tempSessionDaysQueries: TempSessionDaysQueries

    val userQueries: UserQueries

    val userRoleQueries: UserRoleQueries

    val userSessionQueries: UserSessionQueries

    /**
     * The implementation holds this property as a WorkflowQueriesImpl, because insert and
     * deleteAll there reach its internal selectAll list through this field. Their notices
     * therefore go to whatever instance the database keeps here, so a listener has to subscribe
     * through this property to hear them.
     */
    val workflowQueries: WorkflowQueries

    /**
     * WorkflowStepQueriesImpl also sends its notices through this field rather than through
     * itself, so its listeners must come from the same instance.
     */
    val workflowStepQueries: WorkflowStepQueries

    /**
     * WorkflowTransitionQueriesImpl does the same: its insert and deleteAll notify the selectAll
     * list of the instance stored here.
     */
    val workflowTransitionQueries: WorkflowTransitionQueries

    /**
     * Members of the companion are called on the interface name, so callers need neither an
     * instance nor the implementation class.
     */
    companion object {
        /**
         * This getter has no backing field, so each read returns whatever
         * TempSharedDatabaseImpl.Schema holds at that moment. The interface and the implementation
         * can never hold two different schemas.
         */
        val Schema: SqlDriver.Schema
            get() = TempSharedDatabaseImpl.Schema

        /**
         * All 27 adapters are required and none has a default. Each has its own Adapter class, so
         * leaving one out or swapping two fails to compile instead of mixing up tables. The
         * adapters carry the column codecs the query objects use; for example, workflowAdapter's
         * idAdapter and rootStepIdAdapter turn Workflow ids into the stored strings and back.
         * Adding a table with adapted columns means adding a parameter here and in
         * TempSharedDatabaseImpl, at matching positions.
         */
        operator fun invoke(
            driver: SqlDriver,
            moduleAdapter: Module.Adapter,
            permissionAdapter: Permission.Adapter,
            roleAdapter: Role.Adapter,
            rolePermissionAdapter: RolePermission.Adapter,
            userRoleAdapter: UserRole.Adapter,
            categoryAdapter: Category.Adapter,
            checklistAdapter: Checklist.Adapter,
            containerAdapter: Container.Adapter,
            equipmentAdapter: Equipment.Adapter,
            equipmentTypeAdapter: EquipmentType.Adapter,
            ingredientAdapter: Ingredient.Adapter,
            sectionAdapter: Section.Adapter,
            sectionTaskMetaAdapter: SectionTaskMeta.Adapter,
            sensorAdapter: Sensor.Adapter,
            sharedSettingAdapter: SharedSetting.Adapter,
            taskMetaAdapter: TaskMeta.Adapter,
            taskMetaAssignedEquipmentTypeAdapter: TaskMetaAssignedEquipmentType.Adapter,
            taskMetaAssignedIngredientAdapter: TaskMetaAssignedIngredient.Adapter,
            taskMetaRecurrenceAdapter: TaskMetaRecurrence.Adapter,
            taskMetaRecurrenceSessionAdapter: TaskMetaRecurrenceSession.Adapter,
            tempSessionAdapter: TempSession.Adapter,
            tempSessionDaysAdapter: TempSessionDays.Adapter,
            userAdapter: User.Adapter,
            userSessionAdapter: UserSession.Adapter,
            workflowAdapter: Workflow.Adapter,
            workflowStepAdapter: WorkflowStep.Adapter,
            workflowTransitionAdapter: WorkflowTransition.Adapter
        ): TempSharedDatabase = TempSharedDatabaseImpl(
                driver,
                moduleAdapter,
                permissionAdapter,
                roleAdapter,
                rolePermissionAdapter,
                userRoleAdapter,
                categoryAdapter,
                checklistAdapter,
                containerAdapter,
                equipmentAdapter,
                equipmentTypeAdapter,
                ingredientAdapter,
                sectionAdapter,
                sectionTaskMetaAdapter,
                sensorAdapter,
                sharedSettingAdapter,
                taskMetaAdapter,
                taskMetaAssignedEquipmentTypeAdapter,
                taskMetaAssignedIngredientAdapter,
                taskMetaRecurrenceAdapter,
                taskMetaRecurrenceSessionAdapter,
                tempSessionAdapter,
                tempSessionDaysAdapter,
                userAdapter,
                userSessionAdapter,
                workflowAdapter,
                workflowStepAdapter,
                workflowTransitionAdapter
        )
    }
}

/**
 * The same database under the name the table classes were generated for.
 */
typealias NomeDatabase = TempSharedDatabase
