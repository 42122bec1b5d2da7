package com.bridabex.subtemp.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.sysalor.flow.core.FlowRun
import com.sysalor.flow.ui.views.core.WorkflowLayout
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase

import com.bridabex.subtemp.R
import com.bridabex.subtemp.fragment.createmeasurementlog.CreateMeasurementLogFlow
import com.bridabex.subtemp.fragment.createmeasurementlog.Output as CreateMeasurementLogOutput
import com.bridabex.subtemp.fragment.homescreen.livetempscreen.LiveTempFragment
import com.bridabex.subtemp.fragment.homescreen.HomeScreenFactory
import com.bridabex.subtemp.fragment.reviewdaylogs.ReviewDayLogsFragment
import com.bridabex.subtemp.gcm.GCMRegistrationIntentService
import com.bridabex.subtemp.gotemp360.models.EquipmentStatus
import com.bridabex.subtemp.gotemp360.screens.equipment.EquipmentFragment
import com.bridabex.subtemp.gotemp360.screens.equipmentdocs.EquipmentDocsFragment
import com.bridabex.subtemp.gotemp360.screens.readings.OnReadingsFragmentInteractionListener
import com.bridabex.subtemp.gotemp360.screens.readings.ReadingsFragment
import com.bridabex.subtemp.ingredient.EquipmentDetailsFragment
import com.bridabex.subtemp.ingredient.IngredientDetailsFragment
import com.bridabex.subtemp.ingredient.ProductDetailsFragment
import com.bridabex.subtemp.nome.itemFlows.ItemsFragment
import com.bridabex.subtemp.nome.regularTasksFlow.RegularTasksFragment
import com.bridabex.subtemp.nome.weeklyTasksFlow.WeeklyTasksFragment
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.reportview.SyncAllDayLogsService
import com.bridabex.subtemp.leftMenu.LeftMenuFragment
import com.bridabex.subtemp.leftMenu.LeftMenuFragment.MenuItemId
import com.bridabex.subtemp.main.appFlows.loggedInRootFLow.LoggedInRootOutput
import com.bridabex.subtemp.main.appFlows.loggedInRootFLow.loggedInRootFlow
import com.bridabex.subtemp.main.appFlows.updateConfigOrchestratorFLow.stopStartPeriodicSync
import com.bridabex.subtemp.nome.userManagementFlows.manageUsers.ManageUserFragment
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.signinviews.ReleaseNotesActivity
import com.bridabex.subtemp.utilities.EntityManager
import com.bridabex.subtemp.utilities.Preferences
import com.bridabex.subtemp.utilities.UserDefaults
import com.bridabex.subtemp.utilities.isSyncDayLogsEnabled
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.sysalor.flow.ui.core.modals.Modal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File

/**
 * The app once a user is signed in: the screens of the left menu, one at a time in main_frame,
 * with the menu sliding over them from the left.
 */
class MainActivity : BaseFragmentActivity(), SlidingActivityBase,
    OnReadingsFragmentInteractionListener, EquipmentFragment.EquipmentFragmentInteractionListener,
    EquipmentDocsFragment.EquipmentDocsFragmentInteractionListener,
    LiveTempFragment.LiveTempFragmentInteractionListener {

    private lateinit var slidingMenu: SlidingMenu

    private val leftMenu: LeftMenuFragment
        get() = supportFragmentManager.findFragmentById(R.id.left_menu_frame) as LeftMenuFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slidingMenu = SlidingMenu(this)
        // The root flow's screens and modals show over the menu's screens.
        val rootFlowLayout = WorkflowLayout(this)
        slidingMenu.setContent(FrameLayout(this).apply {
            addView(layoutInflater.inflate(R.layout.activity_main, this, false))
            addView(rootFlowLayout)
        })
        slidingMenu.setMenu(FrameLayout(this).apply { id = R.id.left_menu_frame })
        setContentView(slidingMenu)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.left_menu_frame, LeftMenuFragment())
                .commitNow()
        }
        // The first screen after sign-in (or after the launcher found a signed-in user) is the home.
        if (savedInstanceState == null || startupSceneRequested) {
            startupSceneRequested = false
            goToHomePage()
        }
        startLoggedInRootFlow(rootFlowLayout)
        // Registers for pushes: fetches the GCM token and uploads it for the current store.
        startService(Intent(this, GCMRegistrationIntentService::class.java))
        ReleaseNotesActivity.checkAndShowReleaseNotesForCurrentVersionWithController(this, Handler.Callback { it.obj = takeUnless { isFinishing }; true }, null)
    }

    // The periodic configuration sync runs only while the app is in the foreground.
    // Each time the app comes to the foreground, the day logs not synced yet are uploaded, unless
    // the developer menu turned that off.
    override fun onResume() {
        super.onResume()
        stopStartPeriodicSync(true)
        if (isSyncDayLogsEnabled(UserDefaults())) startService(Intent(this, SyncAllDayLogsService::class.java))
    }

    override fun onPause() {
        stopStartPeriodicSync(false)
        super.onPause()
    }

    override fun onDestroy() {
        tempLogRun?.dispose()
        tempLogRun = null
        rootFlow?.dispose()
        rootFlow = null
        super.onDestroy()
    }

    private var rootFlow: Disposable? = null

    private fun startLoggedInRootFlow(layout: WorkflowLayout) {
        val run = FlowRun(loggedInRootFlow, EntityManager.currentStore()!!) { output ->
            when (output) {
                LoggedInRootOutput.UserKickedOut -> kickUserOut()
            }
        }
        rootFlow = CompositeDisposable(layout.start(run.renderings, appViewRegistry), run)
    }

    /** Forgets the user's tokens and starts the app again from its launcher, which asks to sign in. */
    private fun kickUserOut() {
        Preferences.nomeToken = ""
        Preferences.nomeRefreshToken = ""
        startActivity(
            Intent(this, MasterActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }

    override fun onBackPressed() {
        if (slidingMenu.isMenuShowing) {
            slidingMenu.showContent()
        } else {
            (supportFragmentManager.findFragmentById(R.id.main_frame) as? ProductDetailsFragment)?.onBackPress()
            super.onBackPressed()
        }
    }

    override fun getSlidingMenu(): SlidingMenu = slidingMenu

    override fun toggle() {
        slidingMenu.toggle()
    }

    /** How many entries of the left menu need attention. */
    val badgeCount: Int
        get() = leftMenu.urgentItemsCount

    /** Shows the home screen with nothing behind it. */
    @JvmOverloads
    fun goToHomePage(context: Context = this) {
        showMenuScreen(MenuItemId.Home, HomeScreenFactory.create())
    }

    /** Opens the screen of a left menu entry and closes the menu. */
    fun onMenuItemSelected(itemId: MenuItemId) {
        when (itemId) {
            MenuItemId.Home -> goToHomePage()
            MenuItemId.Users -> navigateToManageUsers(com.bridabex.nomeMp.useCase.UserSessionUseCase.getUserSession().executeAsOneOrNull()?.userId ?: "")
            MenuItemId.TempLog -> startNewTempLog()
            else -> menuScreen(itemId)?.let { showMenuScreen(itemId, it) }
        }
        slidingMenu.showContent()
    }

    /** The live temperature home's buttons open the left menu's entry of that position (2: temp log, 3: review). */
    override fun onHomeListInteraction(navigateToItemNumber: Int) {
        onMenuItemSelected(MenuItemId.values()[navigateToItemNumber])
    }

    private var tempLogRun: Disposable? = null

    /**
     * Creates a new temp log in the current store, over the screen shown (its modals: who keeps the
     * log, progress); once it is created, the home measures into it.
     */
    private fun startNewTempLog() {
        if (tempLogRun != null) return
        val store = EntityManager.currentStore() ?: return
        val layout = WorkflowLayout(this)
        addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val run = FlowRun(CreateMeasurementLogFlow, store) { output ->
            layout.post {
                tempLogRun?.dispose()
                tempLogRun = null
                (layout.parent as? ViewGroup)?.removeView(layout)
                if (output is CreateMeasurementLogOutput.Created) goToHomePage()
            }
        }
        val screens = run.renderings.map<Any> { ModalContainerScreen(DefaultEmptyViewModel(), it as? Modal) }
        tempLogRun = CompositeDisposable(layout.start(screens, appViewRegistry), run)
    }

    /** The details of an ingredient of the items list, over the list. */
    fun navigateToIngredientDetails(itemId: String) {
        ingredientDetailsScreen(itemId)?.let { pushScreen(it, null) }
    }

    /** The details of an equipment of the items list, over the list. */
    fun navigateToEquipmentDetails(itemId: String) {
        equipmentDetailsScreen(itemId)?.let { pushScreen(it, null) }
    }

    /** The users screen, over the current one; it leaves by popping the "manageUsers" entry. */
    fun navigateToManageUsers(currentUserId: String) {
        manageUsersScreen(currentUserId)?.let { pushScreen(it, "manageUsers") }
    }

    override fun onUploadDropBox(path: String) {
        share(path, null, DROPBOX_PACKAGE)
    }

    override fun onUploadEmail(recipient: String, subject: String) {
        share(recipient, subject, null)
    }

    /** Sends the file at path to another app: Dropbox, or any app that sends e-mail with a subject. */
    private fun share(path: String, subject: String?, targetPackage: String?) {
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/csv")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        targetPackage?.let { intent.setPackage(it) }
        startActivity(Intent.createChooser(intent, getString(R.string.send_to_)))
    }

    override fun onNavigateToDocs(container: Container?, equipmentStatus: EquipmentStatus?) {
        container?.let { pushScreen(EquipmentDocsFragment.newInstance(it, equipmentStatus), null) }
    }

    override fun onNavigateToReadings(equipment: Container, equipmentStatus: EquipmentStatus?) {
        pushScreen(ReadingsFragment.newInstance(equipment, equipmentStatus), null)
    }

    override fun openWebLink(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun openVideo(videoId: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoId)))
    }

    private fun menuScreen(itemId: MenuItemId): Fragment? = when (itemId) {
        MenuItemId.Items -> ItemsFragment()
        MenuItemId.ReviewTempLogs -> ReviewDayLogsFragment.newInstance()
        MenuItemId.RegularTasks -> RegularTasksFragment()
        MenuItemId.WeeklyTasks -> WeeklyTasksFragment()
        MenuItemId.Equipment -> EquipmentFragment.newInstance()
        else -> null
    }

    /** A product of the store's configuration opens its settings screen; other ingredients their details. */
    private fun ingredientDetailsScreen(itemId: String): Fragment? =
        EntityManager.currentStore()!!.products.firstOrNull { it.key == itemId }?.let { ProductDetailsFragment.newInstance(it.id) }
            ?: IngredientDetailsFragment.create(itemId)

    private fun equipmentDetailsScreen(itemId: String): Fragment? = EquipmentDetailsFragment.create(itemId)

    private fun manageUsersScreen(currentUserId: String): Fragment? = ManageUserFragment.newInstance(currentUserId)

    /** A left menu screen replaces everything in main_frame, back stack included. */
    private fun showMenuScreen(itemId: MenuItemId, fragment: Fragment) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame, fragment)
            .commit()
        leftMenu.updateSelectedItem(itemId)
    }

    /** A screen opened from another comes over it; back returns to the one below. */
    private fun pushScreen(fragment: Fragment, backStackName: String?) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame, fragment)
            .addToBackStack(backStackName)
            .commit()
    }

    companion object {
        private const val DROPBOX_PACKAGE = "com.dropbox.android"

        private var startupSceneRequested = false

        /** The next MainActivity begins at the home screen, whatever it was showing before. */
        @JvmStatic
        fun requestStartupScene() {
            startupSceneRequested = true
        }
    }
}
