package com.bridabex.subtemp.ingredient

/**
 * A category group of the ingredient list: its name and the items under it, open or closed.
 */
class IngredientCategorySection(val id: String, val name: String, var isExpanded: Boolean) {
    val items: ArrayList<ProductListItemInterface> = ArrayList()
}
