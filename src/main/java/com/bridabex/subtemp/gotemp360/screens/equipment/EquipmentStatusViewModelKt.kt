/*
 * Each read of this property builds a new EquipmentStatusViewModel from the state.
 */
@file:JvmName("EquipmentStatusViewModelKt")

package com.bridabex.subtemp.gotemp360.screens.equipment

val EquipmentState.viewModel: EquipmentStatusViewModel
    get() = EquipmentStatusViewModel(
        state = this
    )
