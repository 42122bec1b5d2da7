package com.bridabex.subtemp.rxfeedback

import com.sysalor.flow.ui.core.modals.Modal

/**
 * A progress dialog with a message, shown by ProgressModalDialogBinding.
 */
data class ProgressModal(val message: String) : Modal
