/*
 * Top-level state shared with FlowTesterActivity: its running flag, and a view registry that binds
 * the link sensor layout and a modal container whose dialogs include text input.
 */
@file:JvmName("FlowTesterActivityKt")

package com.bridabex.subtemp.settings.dev.activity

import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.modals.DialogRegistry
import com.sysalor.flow.ui.views.modals.ModalContainer
import com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow.LinkSensorLayout
import com.bridabex.subtemp.rxfeedback.TextInputAlertDialogBinding

import io.reactivex.subjects.BehaviorSubject

/**
 * As a BehaviorSubject, it gives each new subscriber the latest value, which starts as false.
 */
val activityRunning = BehaviorSubject.createDefault<Boolean>(false)

private val dialogRegistry =
    DialogRegistry.registry(0, -1)
        .plus(TextInputAlertDialogBinding())

private val modalContainerBinding = ModalContainer.Binding(dialogRegistry)

val viewRegistry = ViewRegistry(
    LinkSensorLayout,
    modalContainerBinding
)
