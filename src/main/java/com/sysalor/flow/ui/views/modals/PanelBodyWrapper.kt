package com.sysalor.flow.ui.views.modals

import android.content.Context
import android.widget.FrameLayout

/**
 * The root of a modal's dialog; its content fills it.
 */
class PanelBodyWrapper(context: Context) : FrameLayout(context)
