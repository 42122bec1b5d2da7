/*
 * Tests user management and the change of PIN without the server: signInManager writes a current
 * store, a manager role with add, edit and delete permissions on the users module, and a manager
 * user straight into the app database. The first test drives MainActivity's manage-users screen
 * through two validation errors, then add, edit and delete, checking UserUseCase after each step.
 * The second hosts ChangePinFlow as a modal of a small Flow in a plain FragmentActivity.
 * storeNumber and manager are set by signInManager, so each test calls it first.
 */
package com.bridabex.subtemp.nome

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.nomeMp.data.Module
import com.bridabex.nomeMp.data.Modules
import com.bridabex.nomeMp.data.Permission
import com.bridabex.nomeMp.data.Permissions
import com.bridabex.nomeMp.data.Role
import com.bridabex.nomeMp.data.RolePermission
import com.bridabex.nomeMp.data.User
import com.bridabex.nomeMp.db.Id
import com.bridabex.nomeMp.db.database
import com.bridabex.nomeMp.useCase.UserUseCase
import com.bridabex.nomeMp.utils.Dependencies
import com.bridabex.nomeMp.utils.DependencyProperty
import com.bridabex.nomeMp.utils.KResult
import com.bridabex.nomeMp.utils.datetime.clock
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.nome.userManagementFlows.changePin.ChangePinFlow
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Managing the store's users and changing a PIN, signed in as a manager.
 */
@RunWith(RobolectricTestRunner::class)
class UsersTest {

    /**
     * Set by signInManager; each test passes a different number, so their rows stay apart.
     */
    private lateinit var storeNumber: String
    private lateinit var manager: User

    /** Each test works in a store of its own: the database lives as long as the test run. */
    private fun signInManager(store: String) {
        storeNumber = store
        // nomeLoginMode is bound to the Preferences flag, so setting that flag true on the next
        // line is what the app reads.
        Dependencies.tenantId = { "2" }
        Dependencies.nomeLoginMode = DependencyProperty({ Preferences.isNomeLoginMode }, { Preferences.isNomeLoginMode = it })
        Preferences.isNomeLoginMode = true
        // Makes the store current, creating it in Realm first when none has this number.
        currentStore(storeNumber)

        // A manager may add, edit and delete users.
        val now = clock.now()
        // The role's Id pairs its key with the store number, so both tests can insert a "manager"
        // role.
        val role = Role(Id("manager", storeNumber), "manager", storeNumber, null, "Manager", "", false, null, now, null, now, false)
        // Module and permission rows have no store in them and the database outlives a test. A
        // second test's insert may therefore fail on the existing row, and runCatching lets it
        // pass. Role-permission rows are per store and are inserted plainly.
        runCatching { database.moduleQueries.insert(Module(Modules.USERS, "Users", "", null, now, null, now, false)) }
        database.roleQueries.insert(role)
        listOf(Permissions.add, Permissions.edit, Permissions.delete).forEach { permission ->
            runCatching { database.permissionQueries.insert(Permission(permission, "p$permission", null, now, null, now, false)) }
            database.rolePermissionQueries.insert(
                RolePermission(Id("manager-$permission", storeNumber), storeNumber, null, role.id, permission, Modules.USERS, null, now, null, now, false)
            )
        }
        // The cast throws unless creation succeeded. The five-digit PIN meets the length rule the
        // first test checks.
        manager = (UserUseCase.createOrUpdateUser("ada", "lovelace", storeNumber, "100", pin = "11111", role = role) as KResult.Success).obj
    }

    /**
     * Names of the rows the recycler has laid out, in child order, so an index here is a
     * getChildAt position.
     */
    private fun rowTexts(screens: Screens): List<String> =
        screens.awaitView<RecyclerView>(R.id.usersRecycler).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.userName).text.toString() }
        }

    /**
     * All four fields are typed before each save. The form stays open after an error, so the next
     * call types over the same fields.
     */
    private fun saveUser(screens: Screens, first: String, last: String, employeeId: String, pin: String) {
        screens.type(R.id.editTextAddEditFirstName, first)
        screens.type(R.id.editTextAddEditLastName, last)
        screens.type(R.id.editTextAddEditEmployeeID, employeeId)
        screens.type(R.id.editTextAddEditPin, pin)
        screens.click(R.id.btnAddEditSave)
    }

    @Test
    fun addsEditsAndDeletesAUser() {
        signInManager("90157")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the users screen on behalf of the manager created above.
        main.navigateToManageUsers(manager.id)
        val screens = Screens(main)
        screens.awaitText("Ada Lovelace - 100")

        screens.click(R.id.btn_add_user)
        saveUser(screens, "", "Hopper", "7", "12345")
        // An empty first name is refused with a toast before anything is saved.
        screens.await("the name error") { ShadowToast.getTextOfLatestToast() == "First name is a required field." }
        saveUser(screens, "Grace", "Hopper", "7", "12")
        // "12" is refused, while "12345" is accepted on the next save.
        screens.await("the PIN error") { ShadowToast.getTextOfLatestToast()?.toString()?.startsWith("Pin must be 5 characters") == true }
        saveUser(screens, "Grace", "Hopper", "7", "12345")
        screens.awaitText("Grace Hopper - 7")
        val grace = UserUseCase.getUsers(storeNumber).single { it.firstName == "Grace" }
        assertTrue(UserUseCase.validateUserPin(grace.id, "12345"))

        // Edit: the last row is the one just saved.
        val list = screens.awaitView<RecyclerView>(R.id.usersRecycler)
        // Valid because rowTexts and getChildAt read the same recycler's laid-out children.
        list.getChildAt(rowTexts(screens).indexOf("Grace Hopper - 7")).findViewById<ImageView>(R.id.editUserImage).performClick()
        saveUser(screens, "Grace", "Brewster", "7", "12345")
        screens.awaitText("Grace Brewster - 7")
        assertEquals("Brewster", UserUseCase.getUser(grace.id)!!.lastName)

        // Delete, confirmed.
        list.getChildAt(rowTexts(screens).indexOf("Grace Brewster - 7")).findViewById<ImageView>(R.id.deleteUserImage).performClick()
        // Confirms the deletion in the dialog the delete icon opens.
        screens.clickText(main.getString(R.string.yes))
        screens.await("the deletion") { "Grace Brewster - 7" !in rowTexts(screens) }
        // The user is gone from the store's users, not only from the list.
        assertFalse(UserUseCase.getUsers(storeNumber).any { it.id == grace.id })
    }

    @Test
    fun changesAPinOnlyWithTheRightCurrentPin() {
        signInManager("90158")
        // A bare FragmentActivity serves as the host.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Nothing in the app hosts the change of PIN yet: a screen shows it as its modal.
        val screen = Flow<String, Unit, Unit, Unit, ModalContainerScreen>({}, { s, _ -> advance(s) }, listOf()) { _, context ->
            ModalContainerScreen(DefaultEmptyViewModel(), context.renderChild(storeNumber, ChangePinFlow) {})
        }
        // The outer Flow keeps storeNumber as its state, advances it unchanged and renders
        // ChangePinFlow as a child inside a ModalContainerScreen. startFlow shows it in the host
        // through appViewRegistry.
        startFlow(host, storeNumber, screen, {}, appViewRegistry)
        val screens = Screens(host)

        // The user picks themselves and proves it with their PIN.
        screens.clickText("Ada Lovelace - 100")
        "11111".forEach { screens.clickText(it.toString()) }
        // The manager proves who they are with their PIN 11111.
        screens.click(R.id.signInButton)

        screens.type(R.id.currentPinEditText, "22222")
        screens.type(R.id.newPinEditText, "33333")
        screens.click(R.id.saveButton)
        // 22222 is not the current PIN, so the save is refused with this message.
        screens.awaitText("Current Pin is not valid.")
        screens.clickText(host.getString(R.string.ok))
        // The refused save left the PIN unchanged.
        assertTrue(UserUseCase.validateUserPin(manager.id, "11111"))

        screens.type(R.id.currentPinEditText, "11111")
        screens.type(R.id.newPinEditText, "33333")
        screens.click(R.id.saveButton)
        // Awaited because the save can finish after the click returns.
        screens.await("the new PIN") { UserUseCase.validateUserPin(manager.id, "33333") }
    }
}
