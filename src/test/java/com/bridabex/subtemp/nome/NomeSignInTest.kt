/*
 * Drives a terminal's first start under Robolectric: the launcher MasterActivity must hand off to
 * NomeSignInActivity, whose screens are then worked through Screens while StubServer answers the
 * app's requests. One test registers an unknown terminal by account code, then location number and
 * code. One checks that a wrong PIN keeps no token while the right one does, and one follows
 * signInFromStart to MainActivity and checks what the configuration load stored. The serial number
 * written as ANDROID_ID is the key the server records the terminal under, as the first test's
 * check on terminals shows.
 */
package com.bridabex.subtemp.nome

import android.Manifest
import android.provider.Settings
import android.view.View
import com.bridabex.subtemp.R
import com.bridabex.nomeMp.useCase.UserSessionUseCase
import com.bridabex.subtemp.fragment.newhomescreen.HomeFragment
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.main.MasterActivity
import com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.NomeSignInActivity
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The terminal sign-in from the program's start, against the server stand-in: registration of a new
 * terminal and a user's PIN sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class NomeSignInTest {

    /**
     * Kept to read what the app sent, namely the terminals registered and the sessions opened.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Started before each test, so that every activity built afterwards reaches it.
        server = StubServer.startForApp()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    /** The launcher routes a terminal that is not signed in to the sign-in. */
    private fun startSignIn(serialNumber: String): Screens = Screens(signInActivity(serialNumber))

    /**
     * ANDROID_ID is written before MasterActivity is built, because the launcher picks its next
     * activity while it is being set up. The sign-in is then built from the very intent the
     * launcher started.
     */
    private fun signInActivity(serialNumber: String): NomeSignInActivity {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, serialNumber)
        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val next = shadowOf(master).nextStartedActivity
        // Fails here if the launcher started any other activity than the sign-in.
        assertEquals(NomeSignInActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(NomeSignInActivity::class.java, next).setup().get()
    }

    @Test
    fun registersANewTerminalWithTheAccountAndLocationCodes() {
        // A serial the server has no terminal for, so registration is needed.
        val screens = startSignIn("TERM-NEW-1")

        screens.type(R.id.editAccoundCode, "NOT-A-CODE")
        screens.click(R.id.btnNext)
        // A wrong code answers with a toast and no change of screen, so the wait polls the latest
        // toast's text.
        screens.await("the account code error") { ShadowToast.getTextOfLatestToast() == "Unknown account code" }

        screens.type(R.id.editAccoundCode, "ACCT-1001")
        screens.click(R.id.btnNext)
        // The account name shown for ACCT-1001 marks the location step. Awaiting it keeps the
        // typing below from landing before those fields exist.
        screens.awaitText("Main Street Restaurants")
        screens.type(R.id.editLocationNumber, "90157")
        screens.type(R.id.editLocationCode, "LOC-90157")
        screens.click(R.id.btnRegister)

        // Registered: the terminal's users are offered for sign-in.
        screens.awaitText("Ada Lovelace - 100")
        // The typed location number reached the server as the new terminal's storeNumber.
        assertTrue(server.data.terminals["TERM-NEW-1"]!!.get("storeNumber").asString == "90157")
    }

    @Test
    fun signsAUserInWithTheRightPinOnly() {
        // The seed's terminal, whose users are listed without registration.
        val screens = startSignIn("AABBCCDD")

        screens.clickText("Ada Lovelace - 100")
        "9999".forEach { screens.clickText(it.toString()) }
        // Sent after the wrong PIN 9999 has been keyed.
        screens.click(R.id.signInButton)
        screens.awaitText("Error Signing User")
        // A failed sign-in leaves the token preference empty.
        assertEquals("", Preferences.nomeToken)

        // Closes the error. clickText searches the shown dialogs before the activity, so the
        // button is found on top.
        screens.clickText(RuntimeEnvironment.getApplication().getString(R.string.dismiss))
        "1111".forEach { screens.clickText(it.toString()) }
        screens.click(R.id.signInButton)

        // Signed in: the portal's token is kept and the PIN keypad is gone.
        screens.await("the sign-in") { Preferences.nomeToken.isNotEmpty() && screens.find<View>(R.id.signInButton) == null }
        // The kept token belongs to the session the server opened for user u-100, the one picked
        // from the list.
        assertTrue(server.data.sessionOf(Preferences.nomeToken)!!.userId == "u-100")
    }

    /** From the launcher to the home screen: sign-in, licence, configuration, then MainActivity. */
    @Test
    fun signsInAcceptsTheLicenceLoadsTheConfigurationAndShowsTheHome() {
        // Signs in as u-100 on the seed's terminal, which works for store 90157.
        val main = signInFromStart()
        assertEquals("90157", EntityManager.currentStore()!!.number)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is HomeFragment)
        assertEquals("u-100", UserSessionUseCase.getUserSession().executeAsOne().userId)
        // the seed store's sheets: programs and schedules in Realm, products on the items screen
        val store = EntityManager.currentStore()!!
        // The seed's three program keys, compared as sets so their order does not matter.
        assertEquals(setOf("cold_holding", "hot_holding", "equipment_temperature"), store.measurementPrograms.map { it.key }.toSet())
        assertTrue(RealmService.getInstance().findAll(TimeInterval::class.java).any { it.title == "Morning" })
        // The first product's name is read from Realm rather than fixed, so the check holds for
        // whatever the seed lists.
        val product = store.products.first().name
        main.onMenuItemSelected(MenuItemId.Items)
        // A new Screens, because the items screen lives in MainActivity and not in the finished
        // sign-in.
        Screens(main).awaitText(product)
    }
}
