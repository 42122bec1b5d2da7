package com.sysalor.flow.ui.core.modals

/**
 * A screen shown in a dialog over the whole window.
 */
class FullscreenModal<T : Any>(val contentViewModel: T) : Modal
