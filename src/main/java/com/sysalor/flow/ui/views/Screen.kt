package com.sysalor.flow.ui.views

import com.sysalor.flow.core.Sink

/**
 * A view model that takes its view's events.
 */
interface Screen<E> {
    val sink: Sink<E>
}
