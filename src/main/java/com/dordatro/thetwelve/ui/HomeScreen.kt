/*
 * Builds the start page from the current settings and speech availability, with no state of its
 * own. Picking a mode row sends that mode to onUpdateSettings, and the radio selection moves when
 * the caller recomposes with the new settings. The routine list comes from Routine.exercises. Each
 * row's rep label depends on the walk minutes setting, and its play button hands the exercise's
 * spoken instructions to onPreview.
 */
package com.dordatro.thetwelve.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordatro.thetwelve.R
import com.dordatro.thetwelve.data.CircuitMode
import com.dordatro.thetwelve.data.Routine
import com.dordatro.thetwelve.data.Settings

// The mode choice, Start, the routine with a spoken preview of each exercise, and the way to
// every other screen.
@Composable
fun HomeScreen(
    settings: Settings,
    speechAvailable: Boolean,
    onUpdateSettings: (CircuitMode) -> Unit,
    onStart: () -> Unit,
    onPreview: (String) -> Unit,
    onHistory: () -> Unit,
    onSettings: () -> Unit,
    onBackup: () -> Unit,
    onRestore: () -> Unit,
    onTip: () -> Unit,
    onAbout: () -> Unit,
) {
    ScrollingScreen {
        Text(
            text = stringResource(R.string.app_name),
            modifier = Modifier.padding(top = 16.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineLarge,
        )
        // The warning shows only while speechAvailable is false and goes away when the caller
        // recomposes with true.
        if (!speechAvailable) {
            Text(
                text = "Spoken coaching isn't available on this device. Sessions still run on their timers.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        SectionLabel("Mode")
        // Every CircuitMode entry is offered in declaration order, so a new enum value appears
        // here with no change to this screen.
        CircuitMode.entries.forEach { mode ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = mode == settings.mode, onClick = { onUpdateSettings(mode) }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio has no click handler of its own, so the whole row is one selectable
                // target and a tap on the button or the text selects the same way.
                RadioButton(selected = mode == settings.mode, onClick = null)
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(text = mode.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(
                        text = mode.summary,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        Button(onClick = onStart, modifier = Modifier.fillMaxWidth().height(56.dp)) { Text("Start workout") }

        SectionLabel("The routine")
        Routine.exercises.forEach { ex ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                NumberBadge(ex.id, size = 36.dp, filled = false)
                // weight(1f) gives the text all the width left after the badge and the play
                // button, so long names wrap instead of pushing the button off screen.
                Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                    Text(text = ex.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                    Text(
                        text = "${ex.target} · ${ex.repLabel(settings.walkMinutes)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The instructions are built on each tap. The row does not check speech
                // availability; what happens next is up to onPreview.
                IconButton(onClick = { onPreview(ex.spokenInstructions()) }) {
                    Icon(Icons.Default.PlayArrow, contentDescription = "Hear ${ex.name}")
                }
            }
        }

        // chunked(2) pairs the six destinations into three rows, and weight splits each row's
        // width evenly between its two buttons.
        listOf(
            "History" to onHistory, "Settings" to onSettings,
            "Backup" to onBackup, "Restore" to onRestore,
            "Tip jar" to onTip, "About" to onAbout,
        ).chunked(2).forEach { pair ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                pair.forEach { (label, onClick) ->
                    OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f).height(48.dp)) { Text(label) }
                }
            }
        }
        // Leaves room below the last buttons when the page is scrolled to its end.
        Spacer(Modifier.height(16.dp))
    }
}
