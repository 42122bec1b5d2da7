package com.bridabex.nomeMp.flows.ingredients

/**
 * Which details screen a row of the items list opens.
 */
enum class ItemConfigurationScreenType {
    Ingredient,
    Equipment,
}
