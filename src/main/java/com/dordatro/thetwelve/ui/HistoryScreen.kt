/*
 * Renders the records it is given as a scrolling list of cards, in list order. Each card shows the
 * start time and mode, the counts, the length and whether the session finished, plus the skipped
 * names when there are any. The screen only reads the list. Clearing is left to onClear, and the
 * empty message appears once the caller passes an empty list.
 */
package com.dordatro.thetwelve.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordatro.thetwelve.data.SessionRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Past sessions, each with all that its record holds.
@Composable
fun HistoryScreen(history: List<SessionRecord>, onClear: () -> Unit, onBack: () -> Unit) {
    // Built once and kept across recompositions. It uses the device's default locale and, as
    // SimpleDateFormat does, the default time zone.
    val format = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }
    ScrollingScreen {
        TopBar("History", onBack)
        if (history.isEmpty()) {
            Text(text = "No sessions yet.", style = MaterialTheme.typography.bodyLarge)
        }
        history.forEach { r ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceContainer,
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(
                        text = "${format.format(Date(r.startedAt))} · ${r.mode.title}",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // For example, a record with 0 of 12 done, 0 minutes and not finished reads "0
                    // of 12 done · 0 min · Ended early".
                    Text(
                        text = "${r.completed} of ${r.total} done · ${r.minutes} min · " +
                            if (r.finished) "Finished" else "Ended early",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    if (r.skipped.isNotEmpty()) {
                        Text(
                            text = "Skipped: ${r.skipped.joinToString()}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
        // Clear is offered only when there is something to clear.
        if (history.isNotEmpty()) {
            OutlinedButton(onClick = onClear, modifier = Modifier.padding(bottom = 16.dp)) { Text("Clear history") }
        }
    }
}
