/*
 * Describes one menu row; subItems nests further rows and is empty by default, and subtitle may be
 * null.
 */
package com.bridabex.subtemp.topMenu.bean

import com.bridabex.subtemp.leftMenu.LeftMenuFragment

class RowItem(
    val itemId: LeftMenuFragment.MenuItemId,
    val imageId: Int,
    val title: String,
    val subtitle: String? = null,
    val isUrgent: Boolean = false,
    val subItems: List<RowItem> = listOf()
)
