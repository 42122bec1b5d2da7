/*
 * Defines the closed set of row kinds that an equipment-docs list can display. Each row is an
 * immutable data class that carries display strings, an image type or a navigation route, so a
 * `when` over the sealed type can cover every case.
 */
package com.bridabex.subtemp.gotemp360.screens.equipmentdocs

import androidx.annotation.ColorRes
import com.bridabex.subtemp.utilities.ImageType

sealed class EquipmentDocsRowViewModel {

    data class HeaderView(
        val title: String,
        val imageType: ImageType,
        val description: String
    ): EquipmentDocsRowViewModel()

    data class Section(
        val imageType: ImageType,
        val title: String
    ): EquipmentDocsRowViewModel()

    /**
     * The dates and the days-left text are already-formatted strings, and daysLeftColor holds a
     * color resource id rather than a color value.
     */
    data class GeneralInfoRow(
        val serialNumber: String,
        val restaurantNumber: String,
        val warrantyStartsDate: String,
        val warrantyEndsDate: String,
        val daysLeftString: String,
        @ColorRes val daysLeftColor: Int
    ): EquipmentDocsRowViewModel()

    data class LinksRow(
        val title: String,
        val route: EquipmentDocsRoute
    ): EquipmentDocsRowViewModel()

    data class InfoRow(
        val title: String,
        val info: String
    ): EquipmentDocsRowViewModel()

    data class NotAvailableRow(
        val title: String
    ): EquipmentDocsRowViewModel()
}
