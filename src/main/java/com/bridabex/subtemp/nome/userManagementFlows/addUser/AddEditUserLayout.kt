/*
 * Keeps the add/edit user dialog in step with the view model's screen state and sends the user's
 * input back as AddUserEvent values. Inside bind, each state field is narrowed with mapDistinct,
 * so its view is updated only when that field changes. The role picker is a FilterPopup built once
 * per inflated view. State updates fill the popup, and its selection changes are fed into the
 * event list next to the text fields and buttons.
 */
package com.bridabex.subtemp.nome.userManagementFlows.addUser

import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.sysalor.flow.ui.views.LayoutBinder
import com.sysalor.flow.ui.views.core.ViewBinding
import com.sysalor.flow.ui.views.core.backPresses
import com.sysalor.flow.utils.mapNotNull
import com.bridabex.sysaLorUtils.extensions.watchChanges
import com.bridabex.sysaLorUtils.extensions.watchClicks
import com.bridabex.nomeMp.flows.users.addUser.AddEditUserViewModel
import com.bridabex.nomeMp.flows.users.addUser.AddUserEvent
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.databinding.DialogAddEditUserBinding
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.mapDistinct
import com.bridabex.subtemp.utilities.getContext
import com.bridabex.subtemp.widget.FilterData
import com.bridabex.subtemp.widget.FilterPopup
import com.bridabex.subtemp.widget.filterChanged

/**
 * Binds [DialogAddEditUserBinding] to [AddEditUserViewModel] states and turns the dialog's
 * inputs into [AddUserEvent]s.
 */
val AddEditUserLayout: ViewBinding<AddEditUserViewModel> =
    LayoutBinder.create(DialogAddEditUserBinding::inflate, AddEditUserViewModel::sink) { view ->
        val filterPopup = FilterPopup<AddUserEvent>(view.getContext(), view.textRolePopup)
        view.textRolePopup.setOnClickListener { filterPopup.show() }
        bind { screen ->
            with(view) {
                // Each entry watches one slice of the state, so a new state touches only the views
                // whose value actually changed.
                subscriptions = listOf(
                    screen.mapDistinct { it.userFirstName }.subscribe {
                        editTextAddEditFirstName.setText(it)
                    },
                    screen.mapDistinct { it.userLastName }.subscribe {
                        editTextAddEditLastName.setText(it)
                    },
                    screen.mapDistinct { it.employeeId }.subscribe {
                        editTextAddEditEmployeeID.setText(it)
                    },
                    screen.mapDistinct { it.pin }.subscribe {
                        editTextAddEditPin.setText(it)
                    },
                    screen.mapDistinct { it.pinFieldVisible }.subscribe {
                        // A single flag shows or hides the PIN label, field and help message
                        // together; GONE also frees their layout space.
                        txtAddUserPin.visibility = if (it) View.VISIBLE else View.GONE
                        editTextAddEditPin.visibility = if (it) View.VISIBLE else View.GONE
                        pinHelpMessage.visibility = if (it) View.VISIBLE else View.GONE
                    },
                    screen.mapDistinct { it.pinHint }.subscribe {
                        editTextAddEditPin.hint = it
                    },
                    screen.mapDistinct { it.role }.subscribe {
                        textRolePopup.setText(it)
                    },
                    screen.mapDistinct { it.rolePopupDataList.map { FilterData(it.title, it.selected, it.event) } }.subscribe {
                        filterPopup.updateFilters(it)
                    },
                    screen.mapDistinct { it.roleButtonEnabled }.subscribe {
                        textRolePopup.isClickable = it
                        textRolePopup.setTextColor(if (it) getColor(R.color.updateTemplog) else Color.GRAY)
                    },
                    screen.mapNotNull { it.failureToast }.distinctUntilChanged().subscribe {
                        Toast.makeText(SubWayApplication.getAppContext(), it.message, Toast.LENGTH_LONG).show()
                    }
                )
                // The cancel button and a back press both map to CancelSaveUserClicked, so the
                // view model handles them the same way.
                events = listOf(
                    editTextAddEditFirstName.watchChanges { AddUserEvent.EnteredFirstName(it) },
                    editTextAddEditLastName.watchChanges { AddUserEvent.EnteredLastName(it) },
                    editTextAddEditEmployeeID.watchChanges { AddUserEvent.EnteredEmployeeId(it) },
                    editTextAddEditPin.watchChanges { AddUserEvent.EnteredPin(it) },
                    filterPopup.filterChanged(),
                    btnAddEditSave.watchClicks { AddUserEvent.SaveUserClicked },
                    btnAddEditCancel.watchClicks { AddUserEvent.CancelSaveUserClicked },
                    root.backPresses().map { AddUserEvent.CancelSaveUserClicked }
                )
            }
        }
    }
