/*
 * Provides the common pieces the screens are built from, all coloured from the current
 * MaterialTheme rather than fixed colours. A screen places a title row with a back arrow inside
 * the scrolling page, which adds safe-area and side padding, scrolls when content runs long and
 * spaces its children 10 dp apart. The clock formatter is plain Kotlin with no Compose state.
 */
package com.dordatro.thetwelve.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** An exercise's number in a circle: filled with the primary colour, or outlined in it. */
@Composable
fun NumberBadge(number: Int, size: Dp, filled: Boolean) {
    // Read once so that the fill, the border and the unfilled text all use the same primary
    // colour.
    val primary = MaterialTheme.colorScheme.primary
    // The 2 dp border is drawn in both states, so only the background and the text colour tell a
    // filled badge from an outlined one.
    Box(
        modifier = Modifier
            .size(size)
            .background(if (filled) primary else Color.Transparent, CircleShape)
            .border(2.dp, primary, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = number.toString(),
            color = if (filled) MaterialTheme.colorScheme.onPrimary else primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/** Small heading over a group of content. */
@Composable
fun SectionLabel(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelLarge,
    )
}

/** Seconds as minutes and seconds: 125 reads "2:05". */
fun clock(seconds: Int): String = "%d:%02d".format(seconds / 60, seconds % 60)

/** The scrolling page that every screen but the session is laid out on. */
@Composable
fun ScrollingScreen(content: @Composable ColumnScope.() -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // safeDrawingPadding and the side padding come before verticalScroll, so the insets stay
        // fixed around the viewport and only the content inside scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = content,
        )
    }
}

/** Title row with a Back arrow, for the screens that Home opens. */
@Composable
fun TopBar(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips in right-to-left layouts. Its content description is
            // what accessibility services and the UI tests find it by.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
        Text(text = title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
    }
}
