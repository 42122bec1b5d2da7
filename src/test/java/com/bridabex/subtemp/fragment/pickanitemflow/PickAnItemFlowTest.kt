/*
 * Drives PickAnItemFlow inside a small host flow whose render wraps the child's screen in a
 * ModalContainerScreen, so the list appears in a dialog. The host's initial state is its input,
 * its stepper only advances that same state, and the child's output completes the host. Visible
 * text is read by walking the latest dialog's view tree after each main-looper idle, and the test
 * checks that clicking one section's header hides only that section's items.
 */
package com.bridabex.subtemp.fragment.pickanitemflow

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bridabex.subtemp.rxfeedback.appViewRegistry
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.core.modals.ModalContainerScreen

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PickAnItemFlowTest {

    /**
     * Collects TextViews depth-first, each parent before its children; a view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private fun texts(view: View): List<TextView> =
        (if (view is TextView) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList())

    @Test
    fun aSectionsHeaderClosesItAlone() {
        val soup = TempItem("SOUP", "Hot holding", false, "Soup", "")
        val salad = TempItem("SALAD", "Cold holding", true, "Salad", "")
        val rows = listOf<ItemRowType<TempItem>>(
            ItemRowType.Section("HOT", "Hot", listOf(ItemRowType.Item(soup)), true, 0),
            ItemRowType.Section("COLD", "Cold", listOf(ItemRowType.Item(salad)), true, 0)
        )
        // The activity is fully set up (created, started, resumed) so the flow can show its
        // dialog.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A flow that renders a modal is shown over its parent's screen, as the app's flows do.
        val host = Flow<PickAnItemInput, PickAnItemInput, Unit, PickAnItemOutput, ModalContainerScreen>(
            { it }, { state, _ -> advance(state) }, listOf(),
            { input, context -> ModalContainerScreen(DefaultEmptyViewModel(), context.renderChild(input, PickAnItemFlow) { context.complete(it) }) }
        )
        // The output callback ignores results; only the rendered dialog is checked.
        startFlow(activity, PickAnItemInput(rows), host, { }, appViewRegistry)
        // Idling the main looper lets the flow render and the dialog show before any text is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the latest dialog anew on each call and keeps only shown views, so text in a
        // collapsed section drops out even if its view stays in the tree.
        fun screen() = texts(ShadowDialog.getLatestDialog().window!!.decorView).filter { it.isShown }.map { it.text.toString() }

        assertTrue(screen().containsAll(listOf("Hot", "Soup", "Cold", "Salad")))
        // The click goes to the header text's parent, the row view that takes the click, not to
        // the TextView itself.
        texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text == "Hot" }.let { (it.parent as View).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        // After the click "Soup" is gone while "Salad", in the other section, stays: a header
        // collapses its own section alone.
        assertFalse(screen().contains("Soup"))
        assertTrue(screen().contains("Salad"))
    }
}
