/*
 * Contract the ingredient list uses to render a row and to route editing and click events through
 * IngredientFragment.
 */
package com.bridabex.subtemp.ingredient

interface ProductListItemInterface {

    val title: String
    val subtitle: String
    val categoryName: String
    val imageName: String
    val isActive: Boolean
    val isActivable: Boolean

    fun startEditing(ingredientFragment: IngredientFragment)
    fun endEditing(ingredientFragment: IngredientFragment): Boolean
    fun handleClick(ingredientFragment: IngredientFragment)
}
