/*
 * Reads everything from the SessionState passed in and writes nothing back. The elapsed time is
 * measured once, against the clock when the screen first composes, and Done simply calls onDone.
 */
package com.dordatro.thetwelve.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordatro.thetwelve.SessionState

// The result of a finished session: steps done of the total, its time and what was skipped.
@Composable
fun SummaryScreen(session: SessionState, onDone: () -> Unit) {
    // Whole minutes, rounded down as the saved record has them.
    val minutes = remember { ((System.currentTimeMillis() - session.startedAt) / 60000L).toInt() }
    ScrollingScreen {
        Text(
            text = "Workout complete",
            modifier = Modifier.padding(top = 16.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
        )
        // For a session started 150 seconds earlier, 150000 ms divided by 60000 gives 2 min;
        // anything under a minute shows 0.
        Text(
            text = "${session.completed} of ${session.steps.size} exercises done · $minutes min",
            style = MaterialTheme.typography.titleMedium,
        )
        // Each skipped name gets its own line, in the order the session holds them.
        if (session.skipped.isNotEmpty()) {
            SectionLabel("Skipped")
            session.skipped.forEach { Text(text = it, style = MaterialTheme.typography.bodyLarge) }
        }
        Button(onClick = onDone, modifier = Modifier.fillMaxWidth().height(56.dp)) { Text("Done") }
    }
}
