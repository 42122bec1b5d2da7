/*
 * Defines the SQLDelight database object for the shared store data and its schema. One instance
 * wires every query object to a single SqlDriver and keeps the column adapters that the row types
 * need. Schema.create builds the whole current layout, twenty-eight tables and one view, in one
 * pass for a new database. Schema.migrate instead walks an existing database forward step by step
 * from its stored version. Both paths have to end in the same tables, columns and column order, so
 * a change to one needs a matching change to the other and a higher version number.
 */
package com.bridabex.nomeMp.NomeMp

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.nomeMp.TempSharedDatabase
import com.bridabex.nomeMp.data.Category
import com.bridabex.nomeMp.data.Checklist
import com.bridabex.nomeMp.data.Container
import com.bridabex.nomeMp.data.Equipment
import com.bridabex.nomeMp.data.EquipmentType
import com.bridabex.nomeMp.data.Ingredient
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
 * Each adapter is kept as an internal property, so code in this module can read it. The
 * constructor takes one adapter per table except defaultConfiguration, and none for the
 * equipmentWithType view. The same driver goes to the transacter and to every query object below,
 * so all of them work on one database.
 */
internal class TempSharedDatabaseImpl(
    driver: SqlDriver,
    internal val moduleAdapter: com.bridabex.nomeMp.data.Module.Adapter,
    internal val permissionAdapter: Permission.Adapter,
    internal val roleAdapter: Role.Adapter,
    internal val rolePermissionAdapter: RolePermission.Adapter,
    internal val userRoleAdapter: UserRole.Adapter,
    internal val categoryAdapter: Category.Adapter,
    internal val checklistAdapter: Checklist.Adapter,
    internal val containerAdapter: Container.Adapter,
    internal val equipmentAdapter: Equipment.Adapter,
    internal val equipmentTypeAdapter: EquipmentType.Adapter,
    internal val ingredientAdapter: Ingredient.Adapter,
    internal val sectionAdapter: Section.Adapter,
    internal val sectionTaskMetaAdapter: SectionTaskMeta.Adapter,
    internal val sensorAdapter: Sensor.Adapter,
    internal val sharedSettingAdapter: SharedSetting.Adapter,
    internal val taskMetaAdapter: TaskMeta.Adapter,
    internal val taskMetaAssignedEquipmentTypeAdapter: TaskMetaAssignedEquipmentType.Adapter,
    internal val taskMetaAssignedIngredientAdapter: TaskMetaAssignedIngredient.Adapter,
    internal val taskMetaRecurrenceAdapter: TaskMetaRecurrence.Adapter,
    internal val taskMetaRecurrenceSessionAdapter: TaskMetaRecurrenceSession.Adapter,
    internal val tempSessionAdapter: TempSession.Adapter,
    internal val tempSessionDaysAdapter: TempSessionDays.Adapter,
    internal val userAdapter: User.Adapter,
    internal val userSessionAdapter: UserSession.Adapter,
    internal val workflowAdapter: Workflow.Adapter,
    internal val workflowStepAdapter: WorkflowStep.Adapter,
    internal val workflowTransitionAdapter: WorkflowTransition.Adapter,
) : TransacterImpl(driver),
    TempSharedDatabase {
  // Every query object is built eagerly during construction, in declaration order, from this
  // instance and the shared driver. Building the database object therefore builds all twenty-nine
  // of them at once.
  override val categoryQueries: CategoryQueriesImpl = CategoryQueriesImpl(this, driver)

  override val checklistQueries: ChecklistQueriesImpl = ChecklistQueriesImpl(this, driver)

  override val containerQueries: ContainerQueriesImpl = ContainerQueriesImpl(this, driver)

  // defaultConfiguration is the only table whose query object has no matching adapter in the
  // constructor. Its three TEXT columns together form its whole primary key.
  override val defaultConfigurationQueries: DefaultConfigurationQueriesImpl =
      DefaultConfigurationQueriesImpl(this, driver)

  override val equipmentQueries: EquipmentQueriesImpl = EquipmentQueriesImpl(this, driver)

  override val equipmentTypeQueries: EquipmentTypeQueriesImpl = EquipmentTypeQueriesImpl(this,
      driver)

  // Reads the equipmentWithType view defined at the end of create, not a table, so it has no
  // adapter of its own. SQLite does not let plain INSERT or UPDATE statements write to a view
  // without triggers, and none are defined here.
  override val equipmentWithTypeQueries: EquipmentWithTypeQueriesImpl =
      EquipmentWithTypeQueriesImpl(this, driver)

  override val ingredientQueries: IngredientQueriesImpl = IngredientQueriesImpl(this, driver)

  // Module, Permission, Role, RolePermission and UserRole hold the role and permission rows that
  // the migration step for version 5 introduces together.
  override val moduleQueries: ModuleQueriesImpl = ModuleQueriesImpl(this, driver)

  override val permissionQueries: PermissionQueriesImpl = PermissionQueriesImpl(this, driver)

  override val roleQueries: RoleQueriesImpl = RoleQueriesImpl(this, driver)

  override val rolePermissionQueries: RolePermissionQueriesImpl = RolePermissionQueriesImpl(this,
      driver)

  override val sectionQueries: SectionQueriesImpl = SectionQueriesImpl(this, driver)

  override val sectionTaskMetaQueries: SectionTaskMetaQueriesImpl = SectionTaskMetaQueriesImpl(this,
      driver)

  override val sensorQueries: SensorQueriesImpl = SensorQueriesImpl(this, driver)

  override val sharedSettingQueries: SharedSettingQueriesImpl = SharedSettingQueriesImpl(this,
      driver)

  override val taskMetaQueries: TaskMetaQueriesImpl = TaskMetaQueriesImpl(this, driver)

  override val taskMetaAssignedEquipmentTypeQueries: TaskMetaAssignedEquipmentTypeQueriesImpl =
      TaskMetaAssignedEquipmentTypeQueriesImpl(this, driver)

  override val taskMetaAssignedIngredientQueries: TaskMetaAssignedIngredientQueriesImpl =
      TaskMetaAssignedIngredientQueriesImpl(this, driver)

  override val taskMetaRecurrenceQueries: TaskMetaRecurrenceQueriesImpl =
      TaskMetaRecurrenceQueriesImpl(this, driver)

  override val taskMetaRecurrenceSessionQueries: TaskMetaRecurrenceSessionQueriesImpl =
      TaskMetaRecurrenceSessionQueriesImpl(this, driver)

  override val tempSessionQueries: TempSessionQueriesImpl = TempSessionQueriesImpl(this, driver)

  override val tempSessionDaysQueries: TempSessionDaysQueriesImpl = TempSessionDaysQueriesImpl(this,
      driver)

  override val userQueries: UserQueriesImpl = UserQueriesImpl(this, driver)

  override val userRoleQueries: UserRoleQueriesImpl = UserRoleQueriesImpl(this, driver)

  override val userSessionQueries: UserSessionQueriesImpl = UserSessionQueriesImpl(this, driver)

  override val workflowQueries: WorkflowQueriesImpl = WorkflowQueriesImpl(this, driver)

  override val workflowStepQueries: WorkflowStepQueriesImpl = WorkflowStepQueriesImpl(this, driver)

  override val workflowTransitionQueries: WorkflowTransitionQueriesImpl =
      WorkflowTransitionQueriesImpl(this, driver)

  // A new database gets create, and an existing one gets migrate with its stored version. Both
  // must leave the same tables, columns and column order behind.
  public object Schema : SqlDriver.Schema {
    // This is the version a database reaches after create or after every migration step. The last
    // step in migrate runs when oldVersion is 11 or less and newVersion is above 11, so it leads
    // to 12. Adding a step means raising this number by one and guarding the step on the previous
    // value.
    public override val version: Int
      get() = 12

    // Builds every table at its latest shape with no migration steps, so it must already contain
    // each column and constraint those steps add. Tables are not created in dependency order:
    // container references ingredient before ingredient exists. SQLite accepts this because it
    // checks a foreign key's parent table only when rows change. Each execute passes a null
    // identifier and zero bind parameters, since the statements are fixed text.
    public override fun create(driver: SqlDriver): Unit {
      // parentId has no REFERENCES clause, so SQLite neither checks it against another category
      // row nor cascades deletes through it.
      driver.execute(null,
          """
          |CREATE TABLE category (
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    parentId TEXT
          |)
          """.trimMargin(), 0)
      // TRUE and FALSE in these defaults are SQLite keywords for 1 and 0. endDate is the only
      // nullable date, while startDate, recurEvery and typeId must always be supplied.
      driver.execute(null,
          """
          |CREATE TABLE checklist(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    groupingMethod TEXT NOT NULL,
          |    sortItemsAlphabetically INTEGER NOT NULL DEFAULT FALSE,
          |    recurrence TEXT NOT NULL,
          |    checklistType TEXT,
          |    recurEvery INTEGER NOT NULL,
          |    startDate REAL NOT NULL,
          |    endDate REAL,
          |    typeId INTEGER NOT NULL, -- OPS checklist & temp checklist
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // order is quoted with backticks because ORDER is an SQL keyword. A row inserted without
      // these columns gets updatedDate 0 and order 1000. Deleting an ingredient removes its
      // containers only while the connection enforces foreign keys, as with every ON DELETE
      // CASCADE here.
      driver.execute(null,
          """
          |CREATE TABLE container(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    ingredientId TEXT NOT NULL REFERENCES ingredient(id) ON DELETE CASCADE,
          |    updatedDate REAL NOT NULL DEFAULT 0,
          |    `order` INTEGER NOT NULL DEFAULT 1000
          |)
          """.trimMargin(), 0)
      // There is no id column: a configuration type, record key and store number together identify
      // a row. Inserting the same three values twice therefore conflicts.
      driver.execute(null,
          """
          |CREATE TABLE defaultConfiguration(
          | configurationType TEXT NOT NULL,
          | recordKey TEXT NOT NULL,
          | storeNumber TEXT NOT NULL,
          | PRIMARY KEY (configurationType, recordKey, storeNumber)
          |)
          """.trimMargin(), 0)
      // equipmentTypeId cascades, and sensor.equipmentId cascades from equipment. Deleting one
      // equipment type therefore deletes its equipment and, in turn, their sensors.
      driver.execute(null,
          """
          |CREATE TABLE equipment(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    iotId TEXT NOT NULL, -- This id is being sent to the IoT server. Id is different between nome and ZY.
          |    equipmentTypeId TEXT NOT NULL REFERENCES equipmentType(id) ON DELETE CASCADE,
          |    `order` INTEGER NOT NULL DEFAULT 1000
          |)
          """.trimMargin(), 0)
      // min and max are nullable REAL bounds. The commented-out rangeType line inside the SQL
      // string reaches SQLite as an SQL comment and creates no column.
      driver.execute(null,
          """
          |CREATE TABLE equipmentType(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    imageName TEXT NOT NULL,
          |    isSenseSupported INTEGER NOT NULL DEFAULT FALSE,
          |    --rangeType TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    min REAL,
          |    max REAL,
          |    isEnabled INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // categoryId is nullable, so an ingredient may have no category. When it has one, deleting
      // that category deletes the ingredient. That delete then spreads to its containers and its
      // taskMetaAssignedIngredient rows, which both cascade from ingredient.
      driver.execute(null,
          """
          |CREATE TABLE ingredient(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    imageName TEXT NOT NULL,
          |    ZyIngKey TEXT,
          |    categoryId TEXT REFERENCES category(id) ON DELETE CASCADE,
          |    isEnabled INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // Module and Permission use INTEGER primary keys, which in SQLite alias the rowid. Role and
      // the link tables key their rows by TEXT instead.
      driver.execute(null,
          """
          |CREATE TABLE Module (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL DEFAULT "",
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE Permission (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // Deleting a role cascades to the RolePermission and UserRole rows that reference it. Its
      // description defaults to an empty string, and tenantId may be null.
      driver.execute(null,
          """
          |CREATE TABLE Role (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    tenantId TEXT,
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL DEFAULT "",
          |    isDefault INTEGER NOT NULL DEFAULT FALSE,
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // Each row ties one role to one permission within one module. All three references are
      // required and each cascades. Only id is unique, so the schema itself does not stop two rows
      // from naming the same role, permission and module.
      driver.execute(null,
          """
          |CREATE TABLE RolePermission (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    storeNumber TEXT NOT NULL,
          |    tenantId TEXT,
          |    roleId TEXT NOT NULL REFERENCES Role(id) ON DELETE CASCADE,
          |    permissionId INTEGER NOT NULL REFERENCES Permission(id) ON DELETE CASCADE,
          |    moduleId INTEGER NOT NULL REFERENCES Module(id) ON DELETE CASCADE,
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // displayOrder may be null. Deleting a checklist deletes its sections and, through
      // sectionTaskMeta, the task placements in them.
      driver.execute(null,
          """
          |CREATE TABLE section(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    displayOrder INTEGER,
          |    checklistId TEXT NOT NULL REFERENCES checklist(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // The primary key is the section and task pair, not id, so a task appears at most once per
      // section while id values may repeat. checklistId is nullable and, when set, also cascades
      // from checklist.
      driver.execute(null,
          """
          |CREATE TABLE sectionTaskMeta(
          |    id TEXT NOT NULL,
          |    displayOrder INTEGER,
          |    checklistSectionId TEXT NOT NULL REFERENCES section(id) ON DELETE CASCADE,
          |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE,
          |    checklistId TEXT REFERENCES checklist(id) ON DELETE CASCADE,
          |    PRIMARY KEY (checklistSectionId, taskMetaId)
          |)
          """.trimMargin(), 0)
      // EUI and sensorType are required text. configurationDate is REAL, like the other stored
      // dates in this schema.
      driver.execute(null,
          """
          |CREATE TABLE sensor(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    EUI TEXT NOT NULL,
          |    sensorType TEXT NOT NULL,
          |    sensorTypeDescription TEXT,
          |    configurationDate REAL NOT NULL,
          |    equipmentId TEXT NOT NULL REFERENCES equipment(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // key alone is the primary key, so there is one row per key whatever its storeNumber. value
      // is nullable here. A database migrated from an older version gets the same nullable column
      // only through the rebuild in the last migration step.
      driver.execute(null,
          """
          |CREATE TABLE sharedSetting (
          |    key TEXT PRIMARY KEY NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    value TEXT,
          |    createdDate REAL NOT NULL,
          |    updatedDate REAL NOT NULL
          |)
          """.trimMargin(), 0)
      // A task belongs to one workflow and one checklist, and deleting either deletes the task.
      // The delete also spreads to the task's assignments, recurrences and section placements,
      // which all cascade from taskMeta. unitsNames comes last because the step for version 8
      // appends it to older tables in that position.
      driver.execute(null,
          """
          |CREATE TABLE taskMeta(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    minRequiredIngredientCount INTEGER, -- if null then include all selected items for this task
          |    workflowId TEXT NOT NULL REFERENCES workflow(id) ON DELETE CASCADE,
          |    checkListId TEXT NOT NULL REFERENCES checklist(id) ON DELETE CASCADE,
          |    isRequired INTEGER NOT NULL,
          |    isEnabled INTEGER NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
          |    unitsNames TEXT NOT NULL DEFAULT ""
          |)
          """.trimMargin(), 0)
      // Links a task to an equipment type. The pair is the primary key, so assigning the same type
      // to the same task twice conflicts.
      driver.execute(null,
          """
          |CREATE TABLE taskMetaAssignedEquipmentType(
          |    id TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    equipmentTypeId TEXT NOT NULL REFERENCES equipmentType(id) ON DELETE CASCADE,
          |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE,
          |    PRIMARY KEY(equipmentTypeId, taskMetaId)
          |)
          """.trimMargin(), 0)
      // Follows the same pairing rule as the equipment type links, here for ingredients: one row
      // per ingredient and task pair.
      driver.execute(null,
          """
          |CREATE TABLE taskMetaAssignedIngredient(
          |    id TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    ingredientId TEXT NOT NULL REFERENCES ingredient(id) ON DELETE CASCADE,
          |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE,
          |    PRIMARY KEY(ingredientId, taskMetaId)
          |)
          """.trimMargin(), 0)
      // Each recurrence belongs to one task and carries its schedule as required cronExpression
      // text.
      driver.execute(null,
          """
          |CREATE TABLE taskMetaRecurrence(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    cronExpression TEXT NOT NULL,
          |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // Joins a recurrence to a temp session, one row per pair. It cascades from both sides. While
      // foreign keys are enforced, it holds only pairs whose recurrence and session both still
      // exist.
      driver.execute(null,
          """
          |CREATE TABLE taskMetaRecurrenceSession(
          |    id TEXT NOT NULL,
          |    taskRecurrenceId TEXT NOT NULL REFERENCES taskMetaRecurrence(id) ON DELETE CASCADE,
          |    tempSessionId TEXT NOT NULL REFERENCES tempSession(id) ON DELETE CASCADE,
          |    PRIMARY KEY(taskRecurrenceId, tempSessionId)
          |)
          """.trimMargin(), 0)
      // startTime and endTime are TEXT, unlike the REAL dates elsewhere, so SQL comparisons on
      // them compare text rather than numbers.
      driver.execute(null,
          """
          |CREATE TABLE tempSession (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    storeNumber TEXT NOT NULL,
          |    key TEXT NOT NULL,
          |    startTime TEXT NOT NULL,
          |    endTime TEXT NOT NULL,
          |    title TEXT NOT NULL DEFAULT "" -- JSON name
          |)
          """.trimMargin(), 0)
      // The composite key allows one row per session and dayOfWeek. isEnabled defaults to TRUE, so
      // a day inserted without it counts as enabled. The foreign key is written as a named table
      // constraint but cascades like the inline ones.
      driver.execute(null,
          """
          |CREATE TABLE tempSessionDays (
          |    tempSessionId TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    dayOfWeek INTEGER NOT NULL,
          |    isEnabled INTEGER NOT NULL DEFAULT TRUE,
          |
          |    PRIMARY KEY (tempSessionId, dayOfWeek),
          |
          |    CONSTRAINT fk_SESSIONS
          |        FOREIGN KEY (tempSessionId)
          |        REFERENCES tempSession(id)
          |        ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // The table ends with pin and then nomeRole, the order in which the steps for versions 2 and
      // 5 append them. A migrated table therefore holds those two columns in the same final
      // positions.
      driver.execute(null,
          """
          |CREATE TABLE user (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    firstName TEXT NOT NULL,
          |    lastName TEXT NOT NULL,
          |    employeeId TEXT,
          |    storeNumber TEXT NOT NULL,
          |    isPinRequired INTEGER NOT NULL DEFAULT "",
          |    hashedPin TEXT NOT NULL DEFAULT "",
          |    type INTEGER NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
          |    createdDate REAL NOT NULL,
          |    updatedDate REAL NOT NULL,
          |    pin TEXT NOT NULL DEFAULT "",
          |    nomeRole TEXT NOT NULL DEFAULT ""
          |)
          """.trimMargin(), 0)
      // Links a user to a role within a tenant. tenantId is required here, though it is nullable
      // on Role and RolePermission. Deleting either the user or the role deletes the link.
      driver.execute(null,
          """
          |CREATE TABLE UserRole (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    storeNumber TEXT NOT NULL,
          |    tenantId TEXT NOT NULL,
          |    roleId TEXT NOT NULL REFERENCES Role(id) ON DELETE CASCADE,
          |    userId TEXT NOT NULL REFERENCES user(id) ON DELETE CASCADE,
          |    createdAt REAL NOT NULL,
          |    createdBy TEXT NOT NULL,
          |    lastUpdatedAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // userId is nullable and has no ON DELETE action, unlike most references in this schema.
      // With foreign keys enforced, deleting a user that a session still references is rejected
      // rather than cascaded.
      driver.execute(null,
          """
          |CREATE TABLE userSession(
          |    key TEXT PRIMARY KEY NOT NULL,
          |    creationDate REAL NOT NULL,
          |    expiryDate REAL NOT NULL,
          |    userName TEXT NOT NULL,
          |    userId TEXT REFERENCES user(id)
          |)
          """.trimMargin(), 0)
      // Deleting a workflow cascades to its steps, its transitions and the tasks that use it.
      driver.execute(null,
          """
          |CREATE TABLE workflow(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    name TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    min REAL,
          |    max REAL,
          |    metaJson TEXT,
          |    isUnitsSupported INTEGER NOT NULL,
          |    rangeType TEXT,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
          |    rootStepId TEXT -- No foreign key constaint is added here because of cyclic constaints
          |)
          """.trimMargin(), 0)
      // isRemoved has no default here, so every insert must supply it. min, max and expectedValue
      // are all nullable.
      driver.execute(null,
          """
          |CREATE TABLE workflowStep(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    title TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    workflowId TEXT NOT NULL REFERENCES workflow(id) ON DELETE CASCADE,
          |    inputType TEXT NOT NULL,
          |    inputMethod TEXT NOT NULL,
          |    isRemoved INTEGER NOT NULL,
          |
          |    -- inRange properties
          |    min REAL,
          |    max REAL,
          |    expectedValue TEXT
          |)
          """.trimMargin(), 0)
      // Each transition names a from step and a to step, both required. Deleting either step, or
      // the workflow, deletes the transition. expectedEvaluation has no default.
      driver.execute(null,
          """
          |CREATE TABLE workflowTransition(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    min REAL,
          |    max REAL,
          |    expressionType TEXT,
          |    value TEXT,
          |    expectedEvaluation INTEGER NOT NULL,
          |    workflowId TEXT NOT NULL REFERENCES workflow(id) ON DELETE CASCADE,
          |    fromWorkflowStepId TEXT NOT NULL REFERENCES workflowStep(id) ON DELETE CASCADE,
          |    toWorkflowStepId TEXT NOT NULL REFERENCES workflowStep(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // The inner join adds equipment type fields to each equipment row, so equipment whose
      // equipmentTypeId matches no type row is left out. name becomes equipmentTypeName because
      // equipment.* already supplies a name column. isEnabled and imageName are renamed as well,
      // while description, min and max keep the names from equipmentType.
      driver.execute(null,
          """
          |CREATE VIEW  equipmentWithType AS
          |SELECT
          |    equipment.*,
          |    equipmentType.name AS equipmentTypeName,
          |    equipmentType.isSenseSupported,
          |    equipmentType.isEnabled AS equipmentTypeEnabled,
          |    equipmentType.imageName AS equipmentTypeImageName,
          |    equipmentType.description,
          |    equipmentType.min,
          |    equipmentType.max
          |FROM equipment
          |JOIN equipmentType
          |ON equipment.equipmentTypeId = equipmentType.id
          """.trimMargin(), 0)
    }

    // Runs each step whose guard holds, in ascending order. A database at version 5 opened for
    // version 12 runs the steps for 5, 6, 7, 8, 9, 10 and 11, and one at version 11 runs only the
    // last. A step guarded on N upgrades version N to N plus one. The order matters because later
    // steps alter tables that earlier ones create.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ): Unit {
      // Its columns match the userSession statement in create; only the whitespace differs.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null,
            """
            |CREATE TABLE userSession(
            |      key TEXT PRIMARY KEY NOT NULL,
            |      creationDate REAL NOT NULL,
            |      expiryDate REAL NOT NULL,
            |      userName TEXT NOT NULL,
            |      userId TEXT  REFERENCES user(id)
            |  )
            """.trimMargin(), 0)
      }
      if (oldVersion <= 2 && newVersion > 2) {
        // SQLite needs a non-null default to add a NOT NULL column to a table that has rows, so
        // every existing user gets an empty pin.
        driver.execute(null, "ALTER TABLE user ADD COLUMN pin TEXT NOT NULL DEFAULT \"\"", 0)
      }
      if (oldVersion <= 3 && newVersion > 3) {
        // value is NOT NULL in this step, unlike in create. The step for version 11 rebuilds the
        // table to drop that constraint.
        driver.execute(null,
            """
            |CREATE TABLE sharedSetting (
            |    key TEXT PRIMARY KEY NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    value TEXT NOT NULL,
            |    createdDate REAL NOT NULL,
            |    updatedDate REAL NOT NULL
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 4 && newVersion > 4) {
        // IF NOT EXISTS lets this statement pass when tempSession is already present. The plain
        // CREATE TABLE used in most steps would fail on an existing table.
        driver.execute(null,
            """
            |CREATE TABLE IF NOT EXISTS  tempSession (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    storeNumber TEXT NOT NULL,
            |    key TEXT NOT NULL,
            |    startTime TEXT NOT NULL,
            |    endTime TEXT NOT NULL,
            |    title TEXT NOT NULL DEFAULT ""
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE IF NOT EXISTS tempSessionDays (
            |    tempSessionId TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    dayOfWeek INTEGER NOT NULL,
            |
            |    isEnabled INTEGER NOT NULL DEFAULT TRUE,
            |
            |    PRIMARY KEY (tempSessionId, dayOfWeek),
            |
            |    CONSTRAINT fk_SESSIONS
            |        FOREIGN KEY (tempSessionId)
            |        REFERENCES tempSession(id)
            |        ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 5 && newVersion > 5) {
        // nomeRole is appended to user with an empty default before the role tables are created.
        driver.execute(null, "ALTER TABLE user ADD COLUMN nomeRole TEXT NOT NULL DEFAULT \"\"", 0)
        // These five tables come in the same shapes as in create, so a database migrated past this
        // step holds the same role definitions as a new one.
        driver.execute(null,
            """
            |CREATE TABLE Role (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    tenantId TEXT,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL DEFAULT "",
            |    isDefault INTEGER NOT NULL DEFAULT FALSE,
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE Module (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL DEFAULT "",
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE Permission (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    name TEXT NOT NULL,
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE RolePermission (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    storeNumber TEXT NOT NULL,
            |    tenantId TEXT,
            |    roleId TEXT NOT NULL REFERENCES Role(id) ON DELETE CASCADE,
            |    permissionId INTEGER NOT NULL REFERENCES Permission(id) ON DELETE CASCADE,
            |    moduleId INTEGER NOT NULL REFERENCES Module(id) ON DELETE CASCADE,
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE UserRole (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    storeNumber TEXT NOT NULL,
            |    tenantId TEXT NOT NULL,
            |    roleId TEXT NOT NULL REFERENCES Role(id) ON DELETE CASCADE,
            |    userId TEXT NOT NULL REFERENCES user(id) ON DELETE CASCADE,
            |    createdAt REAL NOT NULL,
            |    createdBy TEXT NOT NULL,
            |    lastUpdatedAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 6 && newVersion > 6) {
        // Creates seventeen tables and the equipmentWithType view. Three of them are older shapes:
        // container lacks updatedDate and order, equipment lacks order, and taskMeta lacks
        // unitsNames. Later steps append those columns.
        driver.execute(null,
            """
            |CREATE TABLE category (
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    parentId TEXT
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE ingredient(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    imageName TEXT NOT NULL,
            |    ZyIngKey TEXT,
            |    categoryId TEXT REFERENCES category(id) ON DELETE CASCADE,
            |    isEnabled INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        // Has only five columns here. The steps for versions 7 and 9 append updatedDate and then
        // order, which gives the same column order as create.
        driver.execute(null,
            """
            |CREATE TABLE container(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    ingredientId TEXT NOT NULL REFERENCES ingredient(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE equipmentType(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    imageName TEXT NOT NULL,
            |    isSenseSupported INTEGER NOT NULL DEFAULT FALSE,
            |    description TEXT NOT NULL,
            |    min REAL,
            |    max REAL,
            |    isEnabled INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        // Lacks order, which the step for version 9 appends with a default of 1000.
        driver.execute(null,
            """
            |CREATE TABLE equipment(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    iotId TEXT NOT NULL, -- This id is being sent to the IoT server. Id is different between nome and ZY.
            |    equipmentTypeId TEXT NOT NULL REFERENCES equipmentType(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE sensor(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    EUI TEXT NOT NULL,
            |    sensorType TEXT NOT NULL,
            |    sensorTypeDescription TEXT,
            |    configurationDate REAL NOT NULL,
            |    equipmentId TEXT NOT NULL REFERENCES equipment(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        // Created right after equipment and equipmentType in this step, as in create, where the
        // view follows all the tables.
        driver.execute(null,
            """
            |CREATE VIEW  equipmentWithType AS
            |SELECT
            |    equipment.*,
            |    equipmentType.name AS equipmentTypeName,
            |    equipmentType.isSenseSupported,
            |    equipmentType.isEnabled AS equipmentTypeEnabled,
            |    equipmentType.imageName AS equipmentTypeImageName,
            |    equipmentType.description,
            |    equipmentType.min,
            |    equipmentType.max
            |FROM equipment
            |JOIN equipmentType
            |ON equipment.equipmentTypeId = equipmentType.id
            """.trimMargin(), 0)
        // workflow, workflowStep and workflowTransition are created here in their final shapes,
        // and no later step alters them.
        driver.execute(null,
            """
            |CREATE TABLE workflow(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    min REAL,
            |    max REAL,
            |    metaJson TEXT,
            |    isUnitsSupported INTEGER NOT NULL,
            |    rangeType TEXT,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
            |    rootStepId TEXT -- No foreign key constaint is added here because of cyclic constaints
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE workflowStep(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    title TEXT NOT NULL,
            |    description TEXT NOT NULL,
            |    workflowId TEXT NOT NULL REFERENCES workflow(id) ON DELETE CASCADE,
            |    inputType TEXT NOT NULL,
            |    inputMethod TEXT NOT NULL,
            |    isRemoved INTEGER NOT NULL,
            |
            |    -- inRange properties
            |    min REAL,
            |    max REAL,
            |    expectedValue TEXT
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE workflowTransition(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    min REAL,
            |    max REAL,
            |    expressionType TEXT,
            |    value TEXT,
            |    expectedEvaluation INTEGER NOT NULL,
            |    workflowId TEXT NOT NULL REFERENCES workflow(id) ON DELETE CASCADE,
            |    fromWorkflowStepId TEXT NOT NULL REFERENCES workflowStep(id) ON DELETE CASCADE,
            |    toWorkflowStepId TEXT NOT NULL REFERENCES workflowStep(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        // checklist already has its final columns here, and no later step alters it.
        driver.execute(null,
            """
            |CREATE TABLE checklist(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    groupingMethod TEXT NOT NULL,
            |    sortItemsAlphabetically INTEGER NOT NULL DEFAULT FALSE,
            |    recurrence TEXT NOT NULL,
            |    checklistType TEXT,
            |    recurEvery INTEGER NOT NULL,
            |    startDate REAL NOT NULL,
            |    endDate REAL,
            |    typeId INTEGER NOT NULL, -- OPS checklist & temp checklist
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        // unitsNames is missing here; the step for version 8 appends it with an empty default.
        driver.execute(null,
            """
            |CREATE TABLE taskMeta(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    type TEXT NOT NULL,
            |    minRequiredIngredientCount INTEGER, -- if null then include all selected items for this task
            |    workflowId TEXT NOT NULL REFERENCES workflow(id) ON DELETE CASCADE,
            |    checkListId TEXT NOT NULL REFERENCES checklist(id) ON DELETE CASCADE,
            |    isRequired INTEGER NOT NULL,
            |    isEnabled INTEGER NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE section(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    displayOrder INTEGER,
            |    checklistId TEXT NOT NULL REFERENCES checklist(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE sectionTaskMeta(
            |    id TEXT NOT NULL,
            |    displayOrder INTEGER,
            |    checklistSectionId TEXT NOT NULL REFERENCES section(id) ON DELETE CASCADE,
            |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE,
            |    checklistId TEXT REFERENCES checklist(id) ON DELETE CASCADE,
            |    PRIMARY KEY (checklistSectionId, taskMetaId)
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE taskMetaAssignedEquipmentType(
            |    id TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    equipmentTypeId TEXT NOT NULL REFERENCES equipmentType(id) ON DELETE CASCADE,
            |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE,
            |    PRIMARY KEY(equipmentTypeId, taskMetaId)
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE taskMetaAssignedIngredient(
            |    id TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    ingredientId TEXT NOT NULL REFERENCES ingredient(id) ON DELETE CASCADE,
            |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE,
            |    PRIMARY KEY(ingredientId, taskMetaId)
            |)
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE taskMetaRecurrence(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    cronExpression TEXT NOT NULL,
            |    taskMetaId TEXT NOT NULL REFERENCES taskMeta(id) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
        // References tempSession, which the step for version 4 creates, so a database upgraded
        // through both steps has the parent table.
        driver.execute(null,
            """
            |CREATE TABLE taskMetaRecurrenceSession(
            |    id TEXT NOT NULL,
            |    taskRecurrenceId TEXT NOT NULL REFERENCES taskMetaRecurrence(id) ON DELETE CASCADE,
            |    tempSessionId TEXT NOT NULL REFERENCES tempSession(id) ON DELETE CASCADE,
            |    PRIMARY KEY(taskRecurrenceId, tempSessionId)
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 7 && newVersion > 7) {
        // Every existing container gets updatedDate 0, the same default that new rows get.
        driver.execute(null,
            "ALTER TABLE container ADD COLUMN updatedDate REAL NOT NULL DEFAULT 0", 0)
        // Runs after the column is added and deletes every container whose own id equals its
        // ingredientId. The comparison is on stored text, so it removes only exact matches.
        driver.execute(null,
            """
            |DELETE FROM container
            |WHERE id == ingredientId
            """.trimMargin(), 0)
      }
      if (oldVersion <= 8 && newVersion > 8) {
        // The empty default lets SQLite append a NOT NULL column to a table that already has rows.
        // Every existing task gets an empty unitsNames.
        driver.execute(null, "ALTER TABLE taskMeta ADD COLUMN unitsNames TEXT NOT NULL DEFAULT \"\"",
            0)
      }
      if (oldVersion <= 9 && newVersion > 9) {
        // Existing containers and equipment all receive order 1000, the same value new rows get by
        // default, so existing rows tie until they are updated.
        driver.execute(null,
            "ALTER TABLE container ADD COLUMN `order` INTEGER NOT NULL DEFAULT 1000", 0)
        driver.execute(null,
            "ALTER TABLE equipment ADD COLUMN `order` INTEGER NOT NULL DEFAULT 1000", 0)
      }
      if (oldVersion <= 10 && newVersion > 10) {
        // IF NOT EXISTS lets the step succeed when defaultConfiguration is already present.
        driver.execute(null,
            """
            |CREATE TABLE IF NOT EXISTS defaultConfiguration (
            | configurationType TEXT NOT NULL,
            | recordKey TEXT NOT NULL,
            | storeNumber TEXT NOT NULL,
            | PRIMARY KEY (configurationType, recordKey, storeNumber)
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 11 && newVersion > 11) {
        // SQLite's ALTER TABLE cannot remove a NOT NULL constraint, so the table is rebuilt:
        // rename, create the new definition, copy the rows, then drop the old table. No foreign
        // key in this schema references sharedSetting, so the rename leaves no other table
        // pointing at the temporary name.
        driver.execute(null, """
            |ALTER TABLE sharedSetting RENAME TO sharedSettingTemp
            """.trimMargin(), 0)
        // Same definition as in create, with value now nullable.
        driver.execute(null,
            """
            |CREATE TABLE sharedSetting (
            |    key TEXT PRIMARY KEY NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    name TEXT NOT NULL,
            |    value TEXT,
            |    createdDate REAL NOT NULL,
            |    updatedDate REAL NOT NULL
            |)
            """.trimMargin(), 0)
        // Columns are named on both sides, so values are copied by name rather than position.
        // Every old value is non-null and fits the looser column; for example, a row with key k
        // and value on is copied unchanged. Keys were unique in the old table, so the copy cannot
        // break the primary key.
        driver.execute(null,
            """
            |INSERT INTO sharedSetting(
            |    key,
            |    storeNumber,
            |    name,
            |    value,
            |    createdDate,
            |    updatedDate
            |) SELECT key,
            |       storeNumber,
            |       name,
            |       value,
            |       createdDate,
            |       updatedDate
            |FROM sharedSettingTemp
            """.trimMargin(), 0)
        // The old table is dropped only after its rows have been copied into the new one.
        driver.execute(null, """
            |DROP TABLE sharedSettingTemp
            """.trimMargin(), 0)
      }
    }
  }
}
