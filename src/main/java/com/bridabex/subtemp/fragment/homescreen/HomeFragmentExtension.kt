/*
 * Maps each recognition-failure popup group to the store's categories whose names appear as item
 * categories in the current log or its day log.
 */
package com.bridabex.subtemp.fragment.homescreen

import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.Store

fun HomeFragment.categoriesGroupedByRecognitionFailurePopup(
    store: Store,
    currentMeasurementLog: MeasurementLog
): Map<String, List<Category>> {
    // The current log's entries and the day's entries are combined, so a category counts if it was
    // measured in either.
    val measurementLogEntries = currentMeasurementLog.measurementLogEntries
        .plus(currentMeasurementLog.dayLog.dailyMeasurementLogEntries)
    val lastTryProducts = measurementLogEntries
        .map { entry -> entry.itemCategory }
        .toSet()

    val categories = RealmService.getInstance()
        .findAll("store.id", store.id, Category::class.java).where()
        .run {
            // Categories with an empty or null popup group are excluded.
            notEqualTo("recognitionFailurePopupGroup", "")
            isNotNull("recognitionFailurePopupGroup")
        }
        .findAll()
        .filter { category ->
            lastTryProducts.contains(category.name)
        }
    val categoriesGroupedByRecognitionFailurePopup = LinkedHashMap<String, MutableList<Category>>()

    // getOrPut starts a list the first time a group appears, so A(g1), B(g2), C(g1) give
    // {g1:[A,C], g2:[B]}, in first-seen order.
    categories.forEach { category ->
        categoriesGroupedByRecognitionFailurePopup.getOrPut(category.recognitionFailurePopupGroup) { mutableListOf() }.add(category)
    }
    return categoriesGroupedByRecognitionFailurePopup
}
