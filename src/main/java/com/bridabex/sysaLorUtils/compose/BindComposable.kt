@file:JvmName("BindComposableKt")

package com.bridabex.sysaLorUtils.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.sysalor.flow.ui.views.LayoutBinderBuilder
import com.sysalor.flow.utils.Optional
import com.sysalor.flow.utils.getValueOrNull
import io.reactivex.subjects.PublishSubject

/**
 * Draws each screen with [content] in [composeView]; the events [content] sends are the view's
 * events. Nothing is drawn before the first screen.
 */
fun <ScreenT, EventT> LayoutBinderBuilder<ScreenT, EventT>.bindComposable(
    composeView: ComposeView,
    content: @Composable (screen: ScreenT, listener: (event: EventT) -> Unit) -> Unit
) {
    bind { screen ->
        val events = PublishSubject.create<EventT & Any>()
        val current = mutableStateOf<Optional<ScreenT>>(Optional.None())
        subscriptions = listOf(screen.subscribe { current.value = Optional.Some(it) })
        composeView.setContent {
            current.value.getValueOrNull()?.let { shown ->
                content(shown) { event -> events.onNext(event!!) }
            }
        }
        this.events = listOf(events)
    }
}
