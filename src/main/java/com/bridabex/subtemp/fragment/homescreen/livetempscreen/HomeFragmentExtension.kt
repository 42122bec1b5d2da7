package com.bridabex.subtemp.fragment.homescreen.livetempscreen

import com.bridabex.subtemp.fragment.homescreen.HomeFragment
import com.bridabex.subtemp.realm.RealmService
import com.bridabex.subtemp.realm.pojos.Category
import com.bridabex.subtemp.realm.pojos.MeasurementLog
import com.bridabex.subtemp.realm.pojos.Store

/**
 * Group item categories of a current MeasurementLog by failurePopupname
 * @return Map<String, List<Category>>
 * Map failure popup name id as key, and category list as value
 */
fun HomeFragment.categoriesGroupedByRecognitionFailurePopup(
    store: Store,
    currentMeasurementLog: MeasurementLog
): Map<String, List<Category>> {
    //Set of itemCategories available in the current measurement log and its day log
    val itemCategories =
        (currentMeasurementLog.measurementLogEntries + currentMeasurementLog.dayLog.dailyMeasurementLogEntries)
            .map { it.itemCategory }
            .toSet()

    // Both empty and null groups are excluded, so every map key is non-empty. Categories not named
    // by any entry are dropped, and the map is empty when nothing matches.
    return (
            RealmService.getInstance().findAll("store.id", store.id, Category::class.java)
                .where()
                .notEqualTo("recognitionFailurePopupGroup", "")
                .isNotNull("recognitionFailurePopupGroup")
                .findAll())
        .filter { itemCategories.contains(it.name) }.groupBy { it.recognitionFailurePopupGroup }
}
