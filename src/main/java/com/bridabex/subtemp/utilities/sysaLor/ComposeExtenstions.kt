package com.bridabex.subtemp.utilities.sysaLor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState

import com.sysalor.flow.ui.views.LayoutBinderBuilder
import com.sysalor.flow.utils.Optional
import com.sysalor.flow.utils.getValueOrNull

import io.reactivex.subjects.PublishSubject

/**
 * Extension to the [LayoutBinderBuilder] to bind and use [FTComposeView] in the binder.
 * The FTComposeView will have the content set using a @Composable Unit.
 *
 * @param composeView Compose view to bind.
 * @param composable Composable to render in the [FTComposeView]
 *
 */
public fun <ScreenT, EventT> LayoutBinderBuilder<ScreenT, EventT>.bindComposable(
    composeView: FTComposeView,
    composable: @Composable (screen: ScreenT, listener: (event: EventT) -> Unit) -> Unit,
) {
    // Each bind creates a fresh event subject and replaces the view's content.
    this.bind { screen ->
        val events = PublishSubject.create<EventT>()
        composeView.setContent {
            // Starts as None, so nothing is drawn until the screen stream emits its first value.
            val screenObservable: Optional<ScreenT> by screen
                .map { Optional.Some(it) }
                .subscribeAsState(Optional.None())

            // The composable is only invoked with a real screen, never a placeholder.
            screenObservable.getValueOrNull()?.let { screenView ->
                composable.invoke(screenView) { event ->
                    events.onNext(event)
                }
            }
        }

        // Registers the subject so events sent by the composable reach the binder.
        setEvents(listOf(events))
    }
}
