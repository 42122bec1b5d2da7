/*
 * Checks the user use case against the Robolectric-backed database. One test checks the schema
 * itself. One test seeds a role with a single permission, then saves, reads, checks and removes a
 * user. One test sets and changes a user's PIN, and checks a user created with no PIN. Each store
 * key is used by a single test, so the rows one test writes never appear in another test's store
 * queries.
 */
package com.bridabex.nomeMp.useCase

import com.bridabex.nomeMp.data.Module
import com.bridabex.nomeMp.data.Modules
import com.bridabex.nomeMp.data.Permission
import com.bridabex.nomeMp.data.Permissions
import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.RolePermission
import com.bridabex.nomeMp.data.fullName
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.db.getSqlDriver
import com.bridabex.nomeMp.utils.Dependencies
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.nomeMp.utils.datetime.clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserUseCaseTest {

    /**
     * Runs before every test, so each use case call sees the same fixed tenant id.
     */
    @Before
    fun setUp() {
        Dependencies.tenantId = { "tenant" }
    }

    @Test
    fun schemaCreatesThroughTheAndroidDriver() {
        // Opens its own database file, separate from the shared database the other tests use, so
        // this test sees a freshly created schema.
        val driver = getSqlDriver("schema-check.db")
        // Lists every table and view as "type:name", leaving out Android's and SQLite's internal
        // objects so that only the app's own schema is counted.
        val cursor = driver.executeQuery(null, "SELECT type, name FROM sqlite_master WHERE type IN ('table', 'view') AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", 0)
        val objects = mutableListOf<String>()
        while (cursor.next()) objects += "${cursor.getString(0)}:${cursor.getString(1)}"
        cursor.close()
        val version = driver.executeQuery(null, "PRAGMA user_version", 0).let { it.next(); it.getLong(0) }
        driver.close()

        // The expected schema version and table count must change together with the schema; adding
        // a table without updating 28 fails this test.
        assertEquals(12L, version)
        assertEquals(28, objects.count { it.startsWith("table:") })
        assertTrue("view:equipmentWithType" in objects)
    }

    @Test
    fun writesAndReadsUsersRolesAndPermissions() {
        val store = "101"
        val now = clock.now()
        // The manager role belongs to store 101; its id is scoped to the same store.
        val manager = Role(Id("manager", store), "manager", store, null, "Manager", "", false, null, now, null, now, false)
        database.moduleQueries.insert(Module(Modules.USERS, "Users", "", null, now, null, now, false))
        database.permissionQueries.insert(Permission(Permissions.add, "Add", null, now, null, now, false))
        database.roleQueries.insert(manager)
        // Links the manager role only to the add permission on the users module; no delete link is
        // seeded, so the delete check further down must come out false.
        database.rolePermissionQueries.insert(
            RolePermission(Id("manager-add", store), store, null, manager.id, Permissions.add, Modules.USERS, null, now, null, now, false)
        )

        // The first and last names are given in lower case; the assertion on getUsers expects them
        // capitalised in the full name.
        val saved = UserUseCase.createOrUpdateUser("ann", "lee", store, "7", pin = "A1B2C", role = manager)
        // The cast throws when creation returned a Failure, so the test stops here rather than at
        // a later assertion.
        val user = (saved as KResult.Success).obj

        assertEquals(listOf("Ann Lee"), UserUseCase.getUsers(store).map { it.fullName })
        assertEquals(manager.id, UserUseCase.getRole(user)?.id)
        assertTrue(UserUseCase.hasPermission(user, Modules.USERS, Permissions.add))
        assertFalse(UserUseCase.hasPermission(user, Modules.USERS, Permissions.delete))

        UserUseCase.removeUser(user)
        // After removal the store's user list is empty; the ids are compared, not the names.
        assertEquals(emptyList<String>(), UserUseCase.getUsers(store).map { it.id })
    }

    @Test
    fun checksThePinOfAUser() {
        // The PIN is set with an upper-case letter, and no role is given.
        val user = (UserUseCase.createOrUpdateUser("bob", "ray", "102", null, pin = "1234D") as KResult.Success).obj

        // The same PIN in lower case is expected to validate, so the check must not depend on
        // letter case here.
        assertTrue(UserUseCase.validateUserPin(user.id, "1234d"))
        assertFalse(UserUseCase.validateUserPin(user.id, "12345"))
        // changePin needs the current PIN; after the change only the new PIN validates, and the
        // old one is refused.
        assertTrue(UserUseCase.changePin(user, "1234D", "DDDD1") is KResult.Success)
        assertTrue(UserUseCase.validateUserPin(user.id, "DDDD1"))
        assertFalse(UserUseCase.validateUserPin(user.id, "1234D"))

        // a user without a PIN of their own is let in by none
        val withoutPin = (UserUseCase.createOrUpdateUser("cy", "ross", "102", null) as KResult.Success).obj
        assertFalse(UserUseCase.validateUserPin(withoutPin.id, "A1234"))
        // With no PIN to match, changing the PIN is expected to return a Failure rather than set a
        // first PIN.
        assertTrue(UserUseCase.changePin(withoutPin, "A1234", "DDDD1") is KResult.Failure)
    }
}
