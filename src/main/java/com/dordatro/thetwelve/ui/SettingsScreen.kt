/*
 * Keeps no state: it draws the settings it is given and relies on the caller to recompose it with
 * the updated value. Integer settings go through the private Stepper. The speech rate travels as
 * whole tenths from 5 to 20 and becomes a float again only when saved. The round-two switch is
 * toggled by its whole row, and Test voice only calls its callback.
 */
package com.dordatro.thetwelve.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dordatro.thetwelve.data.Settings
import kotlin.math.roundToInt

// Each control hands a copy of the settings to onUpdate, kept within what the engine handles.
@Composable
fun SettingsScreen(settings: Settings, onUpdate: (Settings) -> Unit, onTestVoice: () -> Unit, onBack: () -> Unit) {
    // The speech rate steps in tenths: 1.0 becomes 1.1, not 1.1000000238.
    val rateTenths = (settings.speechRate * 10).roundToInt()
    ScrollingScreen {
        TopBar("Settings", onBack)
        Stepper("Rep pace", "${settings.repPaceSec} s", settings.repPaceSec, 1..10, 1) {
            onUpdate(settings.copy(repPaceSec = it))
        }
        // Rest moves in fives. A stored value off that grid, such as 47, steps to 42 or 52 and
        // lands on the grid only when clamped at an end.
        Stepper("Rest between sets", "${settings.restSec} s", settings.restSec, 5..120, 5) {
            onUpdate(settings.copy(restSec = it))
        }
        Stepper("Walk", "${settings.walkMinutes} min", settings.walkMinutes, 1..60, 1) {
            onUpdate(settings.copy(walkMinutes = it))
        }
        // At a rate of 1.0, rateTenths is 10. Pressing plus gives 11, which is saved as 1.1f and
        // shown as "1.1×".
        Stepper("Speech rate", "%.1f×".format(rateTenths / 10f), rateTenths, 5..20, 1) {
            onUpdate(settings.copy(speechRate = it / 10f))
        }
        Row(
            modifier = Modifier.toggleable(settings.fullInstructionsRound2) {
                onUpdate(settings.copy(fullInstructionsRound2 = it))
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Full instructions in round 2",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
            )
            Switch(checked = settings.fullInstructionsRound2, onCheckedChange = null)
        }
        OutlinedButton(onClick = onTestVoice) { Text("Test voice") }
    }
}

/** A labelled value with − and + buttons that move it by [step] within [range]. */
@Composable
private fun Stepper(label: String, shown: String, value: Int, range: IntRange, step: Int, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        // coerceIn also pulls back values already outside the range: a value above the top steps
        // down to at most range.last. enabled stops further presses once the bottom is reached.
        IconButton(onClick = { onChange((value - step).coerceIn(range)) }, enabled = value > range.first) {
            Icon(Icons.Default.Remove, contentDescription = "Less $label")
        }
        Text(
            text = shown,
            modifier = Modifier.width(72.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        IconButton(onClick = { onChange((value + step).coerceIn(range)) }, enabled = value < range.last) {
            Icon(Icons.Default.Add, contentDescription = "More $label")
        }
    }
}
