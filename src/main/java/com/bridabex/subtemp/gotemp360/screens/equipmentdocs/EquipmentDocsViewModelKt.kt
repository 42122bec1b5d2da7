/*
 * Adds an extension property that wraps any state in a new view model.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

val EquipmentDocsState.viewModel: EquipmentDocsViewModel
    get() = EquipmentDocsViewModel(this)
