package com.bridabex.subtemp.utilities.compose

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Sizes shared by the app's Compose lists.
 */
object TempTheme {
    val listHorizontalRowPadding = 16.dp
    val listTitleFontSize = 16.sp
    val sectionHeaderFontSize = 14.sp
}
