/*
 * Holds Spanish texts keyed by their exact English wording, so a lookup finds a text only when the
 * case and spacing match.
 */
package com.bridabex.subtemp.settings.notifications.util

/** Spanish texts of the notification settings and of the configuration's common names. */
object LocalizationValuesEs {
    /**
     * mapOf keeps the pairs in the written order; if a key were repeated, only its last value
     * would stay.
     */
    val translations: Map<String, String> = mapOf(
        "Temperature" to "Temperatura",
        "Time" to "Hora",
        "Employee" to "Empleado",
        "Product" to "Producto",
        "Breakfast" to "Desayuno",
        "Lunch" to "Almuerzo",
        "Dinner" to "Cena",
        "Meats" to "Carnes",
        "Vegetables" to "Verduras",
        "Sauces" to "Salsas",
        "Cheese" to "Queso",
        "Walk-in Cooler" to "Cámara frigorífica",
        "Freezer" to "Congelador",
        "Temperature out of range" to "Temperatura fuera de rango",
        "Email" to "Correo electrónico",
        "SMS" to "SMS",
    )
}
