package com.bridabex.subtemp.nome

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.bridabex.subtemp.ScreenText
import org.junit.Assert.fail
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Drives the screens of a running activity and its flow's dialogs, as a user would. */
class Screens(private val activity: Activity) {

    /** The shown windows, the top one first. */
    fun roots(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() +
            activity.window.decorView

    fun texts(): List<String> = roots().flatMap { ScreenText.of(it) }

    fun <T : View> find(id: Int): T? =
        roots().firstNotNullOfOrNull { root -> root.findViewById<T>(id)?.takeIf { it.isShown } }

    /** Runs the main looper until [condition] holds (network answers come on other threads). */
    fun await(what: String, tries: Int = 400, condition: () -> Boolean) {
        repeat(tries) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("Timed out waiting for $what; screen: ${texts()}")
    }

    fun <T : View> awaitView(id: Int): T {
        await("view ${activity.resources.getResourceEntryName(id)}") { find<View>(id) != null }
        return find(id)!!
    }

    fun awaitText(text: String) = await("\"$text\"") { texts().any { it.contains(text) } }

    fun type(id: Int, text: String) {
        awaitView<EditText>(id).setText(text)
        ShadowLooper.idleMainLooper()
    }

    fun click(id: Int) {
        awaitView<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Clicks the shown view (or Compose node) with [text], or the clickable parent that holds it. */
    fun clickText(text: String) {
        awaitText(text)
        var view: View? = roots().firstNotNullOfOrNull { withText(it, text) }
        while (view != null && !view.isClickable) view = view.parent as? View
        if (view?.performClick() == null) roots().first { ScreenText.clickCompose(it, text) }
        ShadowLooper.idleMainLooper()
    }

    private fun withText(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is android.widget.TextView && view !is EditText && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) withText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }
}

/** The store the terminal works for, made the current one (Realm keeps it for the whole run). */
fun currentStore(number: String): com.bridabex.subtemp.realm.pojos.Store {
    val context = com.bridabex.subtemp.SubWayApplication.getAppContext()
    val stores = com.bridabex.subtemp.database.manager.StoreManager
    if (stores.storeWithNumber(number) == null) {
        val realm = com.bridabex.subtemp.realm.RealmService.getInstance()
        realm.update { r ->
            r.createObject(com.bridabex.subtemp.realm.pojos.Store::class.java, realm.getNextKey(com.bridabex.subtemp.realm.pojos.Store::class.java))
                .apply { this.number = number; isAuthorized = true }
        }
    }
    return stores.storeWithNumber(number)!!.also { stores.assignCurrentStoreWithStore(context, it) }
}

/** This device as the terminal with [serialNumber] (its ANDROID_ID), its phone state readable. */
fun terminal(serialNumber: String) {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
    android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, serialNumber)
}

/**
 * From the launcher to the home, as a user of the seed's terminal AABBCCDD: Ada signs in by PIN,
 * accepts the licence, the store's configuration loads, and the sign-in starts MainActivity.
 */
fun signInFromStart(): com.bridabex.subtemp.main.MainActivity {
    terminal("AABBCCDD")
    val master = org.robolectric.Robolectric.buildActivity(com.bridabex.subtemp.main.MasterActivity::class.java).setup().get()
    val signIn = org.robolectric.Robolectric.buildActivity(
        com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.NomeSignInActivity::class.java,
        org.robolectric.Shadows.shadowOf(master).nextStartedActivity).setup().get()
    val screens = Screens(signIn)
    screens.clickText("Ada Lovelace - 100")
    "1111".forEach { screens.clickText(it.toString()) }
    screens.click(com.bridabex.subtemp.R.id.signInButton)
    // The agreement, unless this terminal accepted it before: Accept counts once its PDF is on screen
    val accept = signIn.getString(com.bridabex.subtemp.R.string.accept)
    screens.await("the agreement or the configuration", tries = 1600) {
        signIn.isFinishing || screens.texts().let { accept in it && signIn.getString(com.bridabex.subtemp.R.string.loading_) !in it }
    }
    if (!signIn.isFinishing) {
        screens.clickText(accept)
        screens.clickText(signIn.getString(com.bridabex.subtemp.R.string.read_accepted))
        screens.await("the configuration", tries = 1600) { signIn.isFinishing }
    }
    val next = org.robolectric.Shadows.shadowOf(signIn).nextStartedActivity
    org.junit.Assert.assertEquals(com.bridabex.subtemp.main.MainActivity::class.java.name, next.component!!.className)
    return org.robolectric.Robolectric.buildActivity(com.bridabex.subtemp.main.MainActivity::class.java, next).setup().get()
        .also { ShadowLooper.idleMainLooper() }
}

/** The seed schedule's morning made to run from an hour ago to an hour from now: a temp log started now falls in it. */
fun currentIntervalIsMorning(server: stubserver.StubServer) {
    val time = java.text.SimpleDateFormat("HH:mm:ss")
    val now = System.currentTimeMillis()
    server.data.sheets.getValue("ZT_Schedules").getAsJsonObject("file").getAsJsonArray("ZY_ztSchedules")[0].asJsonObject
        .getAsJsonArray("intervals")[0].asJsonObject.apply {
            addProperty("startTime", time.format(java.util.Date(now - 3_600_000)))
            addProperty("endTime", time.format(java.util.Date(now + 3_600_000)))
        }
}

/** The left menu's Temp Log, and [name] typed as who keeps the new log (a store without user management). */
fun newTempLog(main: com.bridabex.subtemp.main.MainActivity, name: String) {
    main.onMenuItemSelected(com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId.TempLog)
    fun field(view: View): EditText? = view as? EditText
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
    // A new day's first log refreshes the configuration before it asks
    val dialog = Screens(main).run {
        await("who keeps the log") { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.let { it.isShowing && field(it.window!!.decorView) != null } == true }
        ShadowDialog.getLatestDialog() as android.app.AlertDialog
    }
    field(dialog.window!!.decorView)!!.setText(name)
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    Screens(main).await("the new log") { ShadowDialog.getShownDialogs().none { it.isShowing } }
}

/** The left menu's Review Temp Logs, and the texts of its list of day logs, laid out as a screen would. */
fun reviewTexts(main: com.bridabex.subtemp.main.MainActivity): List<String> {
    main.onMenuItemSelected(com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId.ReviewTempLogs)
    ShadowLooper.idleMainLooper()
    val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(com.bridabex.subtemp.R.id.recycler_daylogs)
    list.measure(0, 0); list.layout(0, 0, 1080, 4000)
    return ScreenText.of(list)
}
