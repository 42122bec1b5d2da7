package com.sysalor.flow.ui.core.modals

/**
 * Something shown over a screen, in a dialog; a DialogBinding of its class shows it.
 */
interface Modal
