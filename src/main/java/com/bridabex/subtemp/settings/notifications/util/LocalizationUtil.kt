/*
 * Turns names kept in the app's records into display text. Each function takes one name (item,
 * category, equipment, report table header, time interval title or alias, equipment description)
 * and passes it to Localizer.INSTANCE.translate. A null name goes in as the empty string, so null
 * never reaches the translator.
 */
package com.bridabex.subtemp.settings.notifications.util

import com.bridabex.subtemp.gotemp360.models.EquipmentDocs
import com.bridabex.subtemp.realm.pojos.Container
import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.realm.pojos.Product
import com.bridabex.subtemp.realm.pojos.TimeInterval
import com.bridabex.subtemp.reportview.dailyreport.DailyReportTable

/**
 * The configuration's names (items, categories, equipment, time intervals, report tables) are in
 * English; these give them in the device's language through the app's translations.
 */
object LocalizationUtil {
    @JvmStatic
    fun localizeCategory(category: String?): String = Localizer.INSTANCE.translate(category ?: "")
}

fun getLocalizedFullItemName(mle: MeasurementLogEntry): String = Localizer.INSTANCE.translate(mle.fullName ?: "")

/**
 * This extension and the top-level function above would both compile to a static
 * getLocalizedFullItemName(MeasurementLogEntry) in this file's class, and the separate JVM name
 * keeps them from clashing.
 */
@JvmName("localizedFullItemNameOf")
fun MeasurementLogEntry.getLocalizedFullItemName(): String = getLocalizedFullItemName(this)

fun MeasurementLogEntry.getLocalizedCategoryName(): String = LocalizationUtil.localizeCategory(itemCategory)

fun getLocalizedItemName(product: Product): String = Localizer.INSTANCE.translate(product.name ?: "")

/**
 * This avoids the same JVM name clash with getLocalizedItemName(Product) above.
 */
@JvmName("localizedItemNameOf")
fun Product.getLocalizedItemName(): String = getLocalizedItemName(this)

/**
 * The container itself may be null, and then the empty string is translated.
 */
fun getLocalizedEquipmentName(container: Container?): String = Localizer.INSTANCE.translate(container?.name ?: "")

/**
 * headerTitle is passed as it is, with no null fallback, unlike the other names.
 */
fun getLocalizedTableHeaderTitle(table: DailyReportTable): String = Localizer.INSTANCE.translate(table.headerTitle)

fun getLocalizedTimeTitle(timeInterval: TimeInterval): String = Localizer.INSTANCE.translate(timeInterval.title ?: "")

fun getLocalizedTimeAlias(timeInterval: TimeInterval): String = Localizer.INSTANCE.translate(timeInterval.timeAlias ?: "")

fun getLocalizedDescription(equipment: EquipmentDocs.Equipment): String = Localizer.INSTANCE.translate(equipment.description ?: "")
