package com.sysalor.flow.ui.core

import com.sysalor.flow.ui.views.core.StackBinding

/**
 * Screens stacked over each other; the last one is on top and takes the back presses.
 */
class BackStackScreen<T : Any>(vararg screens: T) {
    val stack: List<T> = screens.toList()

    val top: T get() = stack.last()

    object Binding : StackBinding<BackStackScreen<*>>(BackStackScreen::class) {
        override fun layersOf(viewModel: BackStackScreen<*>): List<Any> = viewModel.stack
    }
}
