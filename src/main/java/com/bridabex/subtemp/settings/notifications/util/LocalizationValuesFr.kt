/*
 * Maps fixed English labels to French ones in a single read-only map. A missing key gets null from
 * the map's get and nothing here supplies a fallback.
 */
package com.bridabex.subtemp.settings.notifications.util

/** French texts of the notification settings and of the configuration's common names. */
object LocalizationValuesFr {
    /**
     * Keys must match the English text exactly, including case and hyphens, as in "Walk-in
     * Cooler". If a key were listed twice, mapOf would keep only the later value.
     */
    val translations: Map<String, String> = mapOf(
        "Temperature" to "Température",
        "Time" to "Heure",
        "Employee" to "Employé",
        "Product" to "Produit",
        "Breakfast" to "Petit-déjeuner",
        "Lunch" to "Déjeuner",
        "Dinner" to "Dîner",
        "Meats" to "Viandes",
        "Vegetables" to "Légumes",
        "Sauces" to "Sauces",
        "Cheese" to "Fromage",
        "Walk-in Cooler" to "Chambre froide",
        "Freezer" to "Congélateur",
        "Temperature out of range" to "Température hors plage",
        "Email" to "Courriel",
        "SMS" to "SMS",
    )
}
