/*
 * Robolectric tests of how the launcher routes and how the main screen's menu moves between
 * fragments. signIn saves store 1001 only when it is missing, makes it current and sets a token.
 * launch starts MasterActivity and asserts that it started MainActivity. It then builds
 * MainActivity from that same intent and keeps the controller in main. After each test, stop()
 * pauses, stops and destroys that activity, so no sync from one test runs into the next. The last
 * test skips signIn and expects the sign-in activity instead.
 */
package com.bridabex.subtemp.main

import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import com.bridabex.subtemp.R
import com.bridabex.subtemp.database.manager.StoreManager
import com.bridabex.subtemp.fragment.newhomescreen.HomeFragment
import com.bridabex.subtemp.fragment.reviewdaylogs.ReviewDayLogsFragment
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.main.appFlows.loggedInRootFLow.unAuthorizedErrorKickUserOut
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.nome.itemFlows.ItemsFragment
import com.bridabex.subtemp.nome.weeklyTasksFlow.WeeklyTasksFragment
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.topMenu.bean.RowItem
import com.bridabex.subtemp.realm.pojos.Store
import com.bridabex.subtemp.utilities.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** A signed-in terminal, recorded as the sign-in records it: the user's token and the current store. */
    private fun signIn() {
        // The store is created only when no store numbered 1001 exists, so a repeat call does not
        // create a second Store with primary key 1.
        if (StoreManager.storeWithNumber("1001") == null) {
            RealmService.getInstance().update { realm ->
                val store = realm.createObject(Store::class.java, 1)
                store.number = "1001"
                store.isAuthorized = true
            }
        }
        // The lookup cannot be null here, since the store was created above when it was missing.
        StoreManager.assignCurrentStoreWithStore(RuntimeEnvironment.getApplication(), StoreManager.storeWithNumber("1001")!!)
        Preferences.nomeToken = "token"
    }

    private fun launch(): MainActivity {
        val launcher = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The controller is kept in the field so stop() can end the activity; setup() takes it
        // through create, start and resume.
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Runs the work posted to the main thread during startup, such as fragment transactions,
        // before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle()
        return main!!.get()
    }

    /**
     * Stays null in a test that never launches, and stop() then does nothing.
     */
    private var main: ActivityController<MainActivity>? = null

    /** Ends the app, and the configuration sync it started (its store is not on any server), before the next test. */
    @After
    fun stop() {
        // The safe calls skip teardown when nothing was launched; pause, stop and destroy follow
        // the lifecycle order.
        main?.pause()?.stop()?.destroy()
    }

    @Test
    fun launcherLeadsASignedInUserHomeAndTheMenuToAnotherScreen() {
        signIn()
        val main = launch()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is HomeFragment)

        main.findViewById<View>(R.id.menuButton).performClick()
        assertTrue(main.slidingMenu.isMenuShowing)

        val list = main.findViewById<ExpandableListView>(R.id.left_menu_list)
        // The group position is Users' index in enum order once RegularTasks and WeeklyTasks are
        // dropped, which assumes the menu lists its groups in that order without those two.
        val position = MenuItemId.values().filter { it != MenuItemId.RegularTasks && it != MenuItemId.WeeklyTasks }
            .indexOf(MenuItemId.Users)
        // The group view from the adapter serves as the clicked view, and the position is reused
        // as the item id.
        list.performItemClick(list.expandableListAdapter.getGroupView(position, false, null, list), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()

        // Choosing a menu item closes the sliding menu before the new fragment shows.
        assertFalse(main.slidingMenu.isMenuShowing)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is
            com.bridabex.subtemp.nome.userManagementFlows.manageUsers.ManageUserFragment)
    }

    @Test
    fun theReviewAndWeeklyTasksScreensOpenTheMenuFromTheirActionBar() {
        signIn()
        val main = launch()
        // Opens the menu once per call and clicks each item in turn; a later item is looked up
        // only after the earlier click, so WeeklyTasks must appear in the list once Tasks has been
        // clicked.
        fun fromTheMenu(vararg items: MenuItemId) {
            Screens(main).click(R.id.menuButton)
            val list = main.findViewById<ExpandableListView>(R.id.left_menu_list)
            items.forEach { item ->
                val position = (0 until list.count).first { (list.getItemAtPosition(it) as RowItem).itemId == item }
                // A null view is passed; the row is found by its position and adapter id only.
                list.performItemClick(null, position, list.getItemIdAtPosition(position))
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        fromTheMenu(MenuItemId.ReviewTempLogs)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is ReviewDayLogsFragment)
        fromTheMenu(MenuItemId.Tasks, MenuItemId.WeeklyTasks)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is WeeklyTasksFragment)
        fromTheMenu(MenuItemId.Items)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is ItemsFragment)
    }

    @Test
    fun refusedTokensEndTheSessionAndGoBackToTheLauncher() {
        signIn()
        val main = launch()
        // The kick-out is called straight from the test; idling then runs what it posted to the
        // main thread.
        unAuthorizedErrorKickUserOut()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(main.isFinishing)
        // The sign-in token is cleared to an empty string.
        assertEquals("", Preferences.nomeToken)
        assertEquals(MasterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun launcherAsksToSignInWithoutASignedInUser() {
        // No signIn here; the phone-state permission is granted before the launcher is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        val launcher = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.NomeSignInActivity::class.java.name, next.component!!.className)
    }
}
