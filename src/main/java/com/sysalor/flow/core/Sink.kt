package com.sysalor.flow.core

/**
 * Where a screen sends its events: the running flow's event input.
 */
typealias Sink<E> = (E) -> Unit
