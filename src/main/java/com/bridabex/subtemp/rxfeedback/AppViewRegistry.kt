/*
 * Assembles the one ViewRegistry that the app's flow hosts render with. The dialog registry is
 * built from DialogRegistry.registry(0, Color.WHITE) plus the progress and text-input dialog
 * bindings. It reaches views only through ModalContainer.Binding at the head of the binding list,
 * and that list is then spread into the registry. The three properties are initialized in the
 * order written, so each must stay below the one it reads; moved above it, it would read null.
 */
@file:JvmName("AppViewRegistryKt")

package com.bridabex.subtemp.rxfeedback

import android.graphics.Color
import com.bridabex.subtemp.fragment.pickanitemflow.PickAnItemLayout
import com.bridabex.subtemp.gotemp360.flows.mainflow.linksensorflow.LinkSensorLayout
import com.bridabex.subtemp.nome.itemFlows.ItemsLayout
import com.bridabex.subtemp.nome.regularTasksFlow.RegularTaskLayout
import com.bridabex.subtemp.nome.taskDetailsFlow.TaskDetailsLayout
import com.bridabex.subtemp.nome.weeklyTasksFlow.EditTaskRecurrenceLayout
import com.bridabex.subtemp.nome.weeklyTasksFlow.WeeklyTasksRecurrencesLayout
import com.bridabex.subtemp.signinviews.licenseAgreement.LicenseAgreementLayout
import com.bridabex.subtemp.utilities.sysaLor.DefaultEmptyViewModel
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.ViewRegistry
import com.sysalor.flow.ui.views.modals.DialogRegistry
import com.sysalor.flow.ui.views.modals.ModalContainer

/**
 * The dialogs the app's flows show their modals in: alerts, view modals and full screen modals,
 * progress and text input.
 */
private val appDialogRegistry: DialogRegistry =
    DialogRegistry.registry(0, Color.WHITE)
        .plus(ProgressModalDialogBinding())
        .plus(TextInputAlertDialogBinding())

/**
 * The screens of the app's flows, each with the binding that shows it. A new screen's binding is
 * added to this list.
 */
private val appViewBindings: List<ViewBinding<*>> = listOf(
    ModalContainer.Binding(appDialogRegistry),
    DefaultEmptyViewModel.Binding,
    LinkSensorLayout,
    LicenseAgreementLayout,
    TaskDetailsLayout,
    WeeklyTasksRecurrencesLayout,
    EditTaskRecurrenceLayout,
    ItemsLayout,
    RegularTaskLayout,
    com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration.EnteringAccountCodeLayout,
    com.bridabex.subtemp.nome.userManagementFlows.nomeSignInFlow.registration.EnteringLocationCodeLayout,
    com.bridabex.subtemp.nome.userManagementFlows.pickUser.PickUserLayout,
    com.bridabex.subtemp.nome.userManagementFlows.pickUser.EnterPinLayout,
    com.bridabex.subtemp.nome.userManagementFlows.manageUsers.ManageUsersLayout,
    com.bridabex.subtemp.nome.userManagementFlows.addUser.AddEditUserLayout,
    com.bridabex.subtemp.nome.userManagementFlows.changePin.ChangePinLayout,
    PickAnItemLayout,
    com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentList.EquipmentLayout,
    com.bridabex.subtemp.gotemp360.flows.mainflow.equipmentDetails.EquipmentDetailsLayout,
    com.bridabex.subtemp.gotemp360.flows.mainflow.sensorDetails.SensorDetailsLayout,
    com.bridabex.subtemp.gotemp360.flows.mainflow.readingsFlow.ReadingsLayout,
    com.bridabex.subtemp.email.SendEmailServerLayout
)

/**
 * The views the app's flow hosts show their flows with.
 */
val appViewRegistry: ViewRegistry = ViewRegistry(*appViewBindings.toTypedArray())

/**
 * Gives Java callers AppViewRegistryKt.appViewRegistry(). The JvmName is needed because the
 * property above already compiles to a getter named getAppViewRegistry, and a function with that
 * JVM name would clash with it.
 */
@JvmName("appViewRegistry")
fun getAppViewRegistry(): ViewRegistry = appViewRegistry
