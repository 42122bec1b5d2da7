/*
 * Small stateless Compose pieces for the app's list screens. The header and the section title take
 * their paddings and font sizes from TempTheme. None of them holds state: ExpandableSection only
 * draws the expanded flag its caller passes and reports taps through onClick, so the caller must
 * flip that flag for the arrow to change. The JvmName gives Java callers these functions as static
 * members of ComponentsKt.
 */
@file:JvmName("ComponentsKt")

package com.bridabex.subtemp.utilities.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/** This modifier, with [modifier] applied only when [condition] holds. */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) then(modifier(Modifier)) else this

/** A thin line between list rows. */
@Composable
fun ZYDivider() {
    // The line is an empty Box, 1 dp high and as wide as its parent, painted light grey.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color.LightGray)
    )
}

/** The title above a list. */
@Composable
fun SectionHeader(title: String) {
    // It uses the same horizontal padding as list rows, so the header's text starts where the
    // rows' text starts.
    Text(
        text = title,
        fontSize = TempTheme.sectionHeaderFontSize,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = TempTheme.listHorizontalRowPadding, vertical = 8.dp)
    )
}

/** What a list shows when it has no rows. */
@Composable
fun NoDataScreen(message: String) {
    // fillMaxSize with centre alignment puts the message in the middle of all the space the empty
    // list is given.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // TextAlign.Center also centres each line when a long message wraps.
        Text(text = message, textAlign = TextAlign.Center, modifier = Modifier.padding(16.dp))
    }
}

/** A section title row that opens or closes its section when clicked. */
@Composable
fun ExpandableSection(title: String, expanded: Boolean, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the whole padded row takes the tap, not just
    // the text.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEEEEEE))
            .clickable(onClick = onClick)
            .padding(horizontal = TempTheme.listHorizontalRowPadding, vertical = 12.dp)
    ) {
        // The arrow is the only sign of the state: it points down when expanded and right when
        // closed.
        Text(text = if (expanded) "▾" else "▸", modifier = Modifier.padding(end = 8.dp))
        Text(text = title, fontSize = TempTheme.listTitleFontSize, fontWeight = FontWeight.Bold)
    }
}

/** A text that looks and acts like a link. */
@Composable
fun LinkButton(text: String, onClick: () -> Unit) {
    // clickable sits on the text alone, so the tap area is only as large as the text.
    Text(
        text = text,
        color = Color(0xFF1E88E5),
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.clickable(onClick = onClick)
    )
}
