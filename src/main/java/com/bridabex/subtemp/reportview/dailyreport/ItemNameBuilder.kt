package com.bridabex.subtemp.reportview.dailyreport

import com.bridabex.subtemp.realm.pojos.MeasurementLogEntry
import com.bridabex.subtemp.settings.notifications.util.getLocalizedFullItemName

/**
 * Names the items of a table: an item's localized full name, followed by its container's name
 * when another item of the table with a different key has the same name.
 */
fun itemNameBuilder(
    entries: List<MeasurementLogEntry>,
    key: (MeasurementLogEntry) -> String
): (MeasurementLogEntry) -> String {
    val keysByName = entries.groupBy { getLocalizedFullItemName(it) }.mapValues { (_, list) -> list.map(key).toSet() }
    return { entry ->
        val name = getLocalizedFullItemName(entry)
        if ((keysByName[name]?.size ?: 0) > 1) {
            val container = entry.containerName
            if (container.isNullOrEmpty()) name else "$name ($container)"
        } else name
    }
}
