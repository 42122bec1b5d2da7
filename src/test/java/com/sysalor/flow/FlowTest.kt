/*
 * Drives a small flow end to end under Robolectric. CounterFlow's stepper turns each state and
 * event into the next state or an output. render turns a state into a base screen plus an optional
 * modal, and the ViewRegistry binds those to a text view, an alert dialog and a progress dialog.
 * Events return through the screen's sink (clicks and back presses), through the alert's buttons,
 * and through the Saving feedback's one-second main-thread timer. Each test reads the shown texts
 * through ScreenTexts and collects the outputs handed to the callback given to startFlow.
 */
package com.sysalor.flow

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bridabex.subtemp.rxfeedback.ProgressModal
import com.bridabex.subtemp.rxfeedback.ProgressModalDialogBinding
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.jakewharton.rxbinding3.view.clicks
import com.sysalor.R
import com.sysalor.flow.core.Bindings
import com.sysalor.flow.core.Flow
import com.sysalor.flow.core.RenderingContext
import com.sysalor.flow.core.Sink
import com.sysalor.flow.core.StepperFactory
import com.sysalor.flow.core.advance
import com.sysalor.flow.core.bind
import com.sysalor.flow.core.endFlowWith
import com.sysalor.flow.core.react
import com.sysalor.flow.core.startFlow
import com.sysalor.flow.ui.core.modals.AlertModal
import com.sysalor.flow.ui.core.modals.ModalContainerScreen
import com.sysalor.flow.ui.views.LayoutRunner
import com.sysalor.flow.ui.views.Screen
import com.sysalor.flow.ui.views.core.BackPressHandler
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.core.backPresses
import com.sysalor.flow.ui.views.modals.DialogRegistry
import com.sysalor.flow.ui.views.modals.ModalContainer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * A counter flow: a click counts and asks for confirmation in an alert; confirming saves (a
 * progress modal while the save feedback runs for a second) and ends the flow; a back press ends it at once.
 */
@RunWith(RobolectricTestRunner::class)
class FlowTest {

    /**
     * Every state carries the count. Confirming and Saving hold the count already raised by the
     * click.
     */
    sealed class State {
        data class Counting(val count: Int) : State()
        data class Confirming(val count: Int) : State()
        data class Saving(val count: Int) : State()
    }

    sealed class Event {
        object Clicked : Event()
        object Back : Event()
        object Confirmed : Event()
        object Declined : Event()
        object Saved : Event()
    }

    /**
     * The registry binding below reads this sink through CounterScreen::sink.
     */
    data class CounterScreen(val count: Int, override val sink: Sink<Event>) : Screen<Event>

    class CounterLayout(private val view: View) : LayoutRunner<CounterScreen, Event> {
        /**
         * Each new screen rewrites the text view. The view's clicks map to Clicked and its back
         * presses to Back, the two events the Counting state handles.
         */
        override fun feedbacks() = listOf(bind { screen: Observable<CounterScreen> ->
            Bindings(
                listOf(screen.subscribe { (view as TextView).text = "Count ${it.count}" }),
                listOf(view.clicks().map { Event.Clicked }, view.backPresses().map { Event.Back })
            )
        })
    }

    object CounterFlow : Flow<Int, State, Event, String, ModalContainerScreen>(
        StepperFactory.create {
            state<State.Counting> {
                // A click raises the count before asking, so input 4 shows "Count 5" and "Keep
                // 5?". Declining goes back to Counting with 4.
                on<Event.Clicked> { advance(State.Confirming(count + 1)) }
                on<Event.Back> { endFlowWith("aborted at $count") }
            }
            state<State.Confirming> {
                on<Event.Confirmed> { advance(State.Saving(count)) }
                on<Event.Declined> { advance(State.Counting(count - 1)) }
            }
            state<State.Saving> {
                on<Event.Saved> { endFlowWith("saved $count") }
            }
        },
        feedbacks = listOf(react({ state: State -> state as? State.Saving }) {
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map { Event.Saved }
        })
    ) {
        override fun initialState(input: Int): State = State.Counting(input)

        // Counting has no modal. Confirming adds an alert whose positive button sends Confirmed
        // and any other button event Declined. Saving shows an empty screen under a progress
        // modal.
        override fun render(state: State, context: RenderingContext): ModalContainerScreen = when (state) {
            is State.Counting -> ModalContainerScreen(CounterScreen(state.count, sink()), null)
            is State.Confirming -> ModalContainerScreen(
                CounterScreen(state.count, sink()),
                AlertModal(
                    buttons = mapOf(AlertModal.Button.POSITIVE to "Yes", AlertModal.Button.NEGATIVE to "No"),
                    message = "Keep ${state.count}?",
                    onEvent = {
                        send(if (it == AlertModal.Event.ButtonClicked(AlertModal.Button.POSITIVE)) Event.Confirmed else Event.Declined)
                    }
                )
            )
            is State.Saving -> ModalContainerScreen(DefaultEmptyViewModel(), ProgressModal("Saving ${state.count}"))
        }
    }

    /**
     * Maps CounterScreen to the platform's simple_list_item_1 layout run by CounterLayout, plus
     * the empty view model and a modal container whose dialog registry also knows the progress
     * modal.
     */
    private val viewRegistry = ViewRegistry(
        LayoutRunner.Binding(CounterScreen::class, android.R.layout.simple_list_item_1, { view, _ -> CounterLayout(view) }, CounterScreen::sink),
        DefaultEmptyViewModel.Binding,
        ModalContainer.Binding(DialogRegistry.registry(0, Color.WHITE).plus(ProgressModalDialogBinding()))
    )

    /**
     * Texts of every visible TextView under the flow's root, joined with "|", so a single counter
     * view gives just "Count 4".
     */
    private fun screenText(activity: FragmentActivity): String =
        activity.findViewById<View>(R.id.workflow_layout)
            .let { root -> ScreenTexts.of(root) }
            .joinToString("|")

    @Test
    fun clickStepsToAnAlertWhoseAnswerSavesAndEndsTheFlow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outputs = mutableListOf<String>()
        startFlow(activity, 4, CounterFlow, { outputs.add(it) }, viewRegistry)
        assertEquals("Count 4", screenText(activity))

        // Clicking the counter's text view sends Clicked, which moves to Confirming with count 5
        // and shows the alert.
        activity.findViewById<View>(R.id.workflow_layout).let { ScreenTexts.find(it, "Count 4")!!.performClick() }
        assertEquals("Count 5", screenText(activity))
        val alert = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals("Keep 5?", shadowOf(alert).message.toString())

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Draining the looper lets Confirmed reach the flow and the progress dialog come up in
        // place of the alert.
        shadowOf(Looper.getMainLooper()).idle()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        assertFalse(alert.isShowing)
        assertEquals("Saving 5", shadowOf(progress).message.toString())
        // No output yet, since the flow ends only when the one-second timer sends Saved.
        assertEquals(listOf<String>(), outputs)

        // Advancing the paused main looper's clock by one second fires the timer the Saving
        // feedback scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("saved 5"), outputs)
    }

    @Test
    fun backPressGoesToTheScreenOnTop() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outputs = mutableListOf<String>()
        startFlow(activity, 2, CounterFlow, { outputs.add(it) }, viewRegistry)

        // The back press is expected to be consumed and to send Back, which ends the flow from
        // Counting with "aborted at 2".
        assertTrue(BackPressHandler.onBackPressed(activity.findViewById(R.id.workflow_layout)))
        assertEquals(listOf("aborted at 2"), outputs)
    }
}

/** The texts shown under a view, in order. */
object ScreenTexts {
    fun of(view: View): List<String> = all(view).map { it.text.toString() }

    fun find(view: View, text: String): TextView? = all(view).firstOrNull { it.text.toString() == text }

    /**
     * An invisible view hides its whole subtree. A ViewGroup contributes its children's texts
     * depth first, in child order.
     */
    private fun all(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
        else -> listOf()
    }
}
