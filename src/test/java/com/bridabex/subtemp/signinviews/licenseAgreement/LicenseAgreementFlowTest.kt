/*
 * Runs LicenseAgreementFlow as the child of a small host flow on a bare FragmentActivity and
 * checks both endings. Accepting stores version 2.0 as approved and outputs true, and a second run
 * then outputs true without showing the agreement. Cancelling and confirming Sign Out outputs
 * false and leaves no version approved. setUp clears the approved version so each test starts
 * unapproved. waitFor idles the main looper until the PDF view has a file or the flow has ended,
 * since both happen asynchronously.
 */
package com.bridabex.subtemp.signinviews.licenseAgreement

import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.UserDefaultsHelper
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.github.barteksc.pdfviewer.PDFView
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * The licence agreement as the sign-in flow runs it: a child flow rendered over the sign-in screen,
 * its output telling whether the user may go on.
 */
@RunWith(RobolectricTestRunner::class)
class LicenseAgreementFlowTest {

    /** Renders the agreement for store 90157 as NomeSignInFlow does, and ends with its output. */
    object Host : Flow<Unit, Unit, Unit, Boolean, ModalContainerScreen>({ _, _ -> com.sysalor.flow.core.advance(Unit) }) {
        // The host keeps no state of its own.
        override fun initialState(input: Unit) = Unit
        override fun render(state: Unit, context: RenderingContext): ModalContainerScreen =
            ModalContainerScreen(
                DefaultEmptyViewModel(),
                context.renderChild(StoreNumbers(listOf("90157")), LicenseAgreementFlow) { complete(it) }
            )
    }

    /**
     * Null means the flow has not ended yet; start resets it so a second run is not mistaken for
     * the first.
     */
    private var output: Boolean? = null

    @Before
    fun setUp() {
        StubServer.startForApp()
        UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).setApprovedLicenseAgreementVersion(SubWayApplication.getAppContext(), null)
    }

    private fun start() {
        output = null
        // Each start uses a new activity, so no screen from an earlier run is reused.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        startFlow(activity, Unit, Host, { output = it }, appViewRegistry)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Fails after 20 seconds with a message naming what was awaited, idling the main looper
        // every 20 ms meanwhile.
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The last dialog still showing that holds the PDF view, or null when the agreement is not on
     * screen.
     */
    private fun agreementDialog(): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.window?.decorView?.findViewById<PDFView>(R.id.pdfView) != null }

    /**
     * Depth-first search in child order for a visible Button with exactly this text; hidden
     * buttons are skipped.
     */
    private fun button(root: View, text: String): Button? = when {
        root is Button && root.text.toString() == text && root.visibility == View.VISIBLE -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { button(root.getChildAt(it), text) }
        else -> null
    }

    private fun showAgreement(): Dialog {
        start()
        waitFor("the agreement PDF") {
            agreementDialog()?.window?.decorView?.findViewById<PDFView>(R.id.pdfView)?.let { pdf ->
                pdf.javaClass.getDeclaredField("file").apply { isAccessible = true }.get(pdf) != null
            } == true
        }
        // Safe to assert non-null here because the wait above only ended once this dialog was
        // found.
        return agreementDialog()!!
    }

    private fun alertButton(which: Int): Button {
        // Waits until the latest dialog is a showing AlertDialog, since the confirmation opens
        // after the click.
        waitFor("an alert") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which)
    }

    @Test
    fun acceptingGoesOnAndIsNotAskedAgain() {
        val dialog = showAgreement()
        button(dialog.window!!.decorView, "Accept")!!.performClick()
        // Accept is followed by a confirmation whose positive button reads "Read & Accepted".
        alertButton(AlertDialog.BUTTON_POSITIVE).also { assertEquals("Read & Accepted", it.text) }.performClick()
        waitFor("the flow's end") { output != null }
        assertEquals(true, output)
        assertEquals("2.0", UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).approvedLicenseAgreementVersion())

        // Forgets earlier dialogs so agreementDialog cannot find the first run's dialog.
        ShadowDialog.reset()
        start()
        waitFor("the flow's end") { output != null }
        assertEquals(true, output)
        // The already approved version ends the second run with true and no agreement on screen.
        assertNull(agreementDialog())
    }

    @Test
    fun cancellingAnUnapprovedVersionSignsOut() {
        val dialog = showAgreement()
        button(dialog.window!!.decorView, "Cancel")!!.performClick()
        alertButton(AlertDialog.BUTTON_POSITIVE).also { assertEquals("Sign Out", it.text) }.performClick()
        waitFor("the flow's end") { output != null }
        assertEquals(false, output)
        // Signing out leaves the approved version unset, exactly as setUp left it.
        assertNull(UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).approvedLicenseAgreementVersion())
    }
}
