/*
 * Opens MainActivity's items screen for the test store, taps Soup to reach its
 * ProductDetailsFragment, turns its enabled switch off and presses back. The check then reads
 * three places: the Realm product, the store settings' modification date and the ingredient row in
 * the shared database.
 */
package com.bridabex.subtemp.ingredient

import android.view.ViewGroup
import android.widget.CompoundButton
import com.bridabex.nomeMp.db.getDatabase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.loadconfiguration.dbConversion.ZyToNomeDbUseCase
import com.bridabex.subtemp.main.MainActivity
import com.bridabex.subtemp.measure.TempLogFixture
import com.bridabex.subtemp.nome.Screens
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.utilities.Preferences
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The items screen lists the store's products; switching one off in its settings and going back
 * saves it, the store settings and the shared database.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSettingsTest {

    @Test
    fun aProductSwitchedOffIsSavedWithTheStoreSettings() {
        StubServer.startForApp()
        val store = TempLogFixture.store()
        val service = RealmService.getInstance()
        val soup = service.findNoCopy("key", "SOUP", Product::class.java)
        // Soup gets one container before the configuration is converted.
        service.update {
            soup.containers.add(service.createObject(Container::class.java).also { it.key = "pan"; it.name = "Pan" })
        }
        // the store's products in the shared database, as the configuration puts them there
        ZyToNomeDbUseCase.toNomeDB(store)
        // A token is set before MainActivity starts.
        Preferences.nomeToken = "token"

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Screens clicks by text and waits for views and conditions.
        val screens = Screens(main)
        main.onMenuItemSelected(MenuItemId.Items)
        screens.clickText("Soup")
        screens.await("the product's settings") { main.supportFragmentManager.findFragmentById(R.id.main_frame) is ProductDetailsFragment }
        // The switch is the third child (index 2) of the showEnabled group; the cast fails if that
        // child is not a CompoundButton.
        val switch = (screens.awaitView<ViewGroup>(R.id.showEnabled)).getChildAt(2) as CompoundButton
        // Soup starts enabled, so one click switches it off.
        assertTrue(switch.isChecked)
        switch.performClick()
        // Leaving the details screen is what saves; nothing is checked before it.
        main.onBackPressed()

        assertFalse(service.findNoCopy("key", "SOUP", Product::class.java).isMeasurementEnabled)
        // The save stamps the store settings' last-modified date.
        assertNotNull(store.storeSettings.subtempLastModifiedDate)
        // single throws unless exactly one row under store "4711" has key SOUP.
        assertFalse(getDatabase().ingredientQueries.selectAll("4711").executeAsList().single { it.key == "SOUP" }.isEnabled)
    }
}
