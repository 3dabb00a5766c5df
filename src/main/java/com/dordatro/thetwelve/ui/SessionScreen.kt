/*
 * Draws one step of a running workout from a SessionState snapshot and a walk-minutes setting.
 * Every control hands its press to one of the caller's lambdas and leaves the session state to the
 * caller. The only state kept here is the quit-confirmation flag: the close icon and system Back
 * both set it, and the dialog clears it. The session phase chooses the central readout, and during
 * WORK the exercise kind chooses it. BigReadout is the shared three-line layout for every phase
 * except instructions.
 */
package com.dordatro.thetwelve.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dordatro.thetwelve.Phase
import com.dordatro.thetwelve.SessionState
import com.dordatro.thetwelve.data.Kind

// One big focal readout, a phase tag + cue, a progress bar and round counter,
// and large touch-first controls. Next stays disabled until the exercise is
// done, and Back asks before ending the session.
@Composable
fun SessionScreen(
    state: SessionState,
    walkMinutes: Int,
    onPause: () -> Unit,
    onRepeat: () -> Unit,
    onSkip: () -> Unit,
    onNext: () -> Unit,
    onQuit: () -> Unit,
) {
    // Kept with remember, so it survives recomposition, such as each countdown tick, but it is not
    // saved the way rememberSaveable would save it.
    var confirmQuit by remember { mutableStateOf(false) }

    // Keep the screen awake for the whole run; released when we leave.
    val view = LocalView.current
    // The Unit key runs the effect once when the screen enters composition. Later state changes do
    // not re-run it, so keepScreenOn is not toggled on every tick. onDispose clears the flag when
    // the screen leaves composition.
    DisposableEffect(Unit) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }
    // Don't let back silently drop a half-finished session.
    BackHandler { confirmQuit = true }

    // Both values are read again on every recomposition, so the header and readout follow the step
    // that the current state points at.
    val step = state.step
    val ex = step.exercise

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Top bar: quit + position + session scoreboard
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This icon and BackHandler lead to the same dialog. Neither calls onQuit
                // directly.
                IconButton(onClick = { confirmQuit = true }) {
                    Icon(Icons.Default.Close, contentDescription = "End workout")
                }
                // index is zero-based, so index 0 in a 12-step session shows "Step 1 of 12".
                Text(
                    text = "Step ${state.index + 1} of ${state.steps.size}",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge,
                )
                // completed is used as a plain count, but skipped is a collection, so its size is
                // shown.
                Text(
                    text = "${state.completed} done · ${state.skipped.size} skipped",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }

            // Progress. Done counts the in-flight step as complete.
            val progress = (state.index + if (state.phase == Phase.DONE) 1 else 0).toFloat() / state.steps.size
            // With 12 steps and index 2, the bar shows 2/12 ≈ 0.17 in any phase except DONE, then
            // 3/12 = 0.25 once that step is DONE. The last step in DONE gives 12/12 = 1.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth().height(6.dp),
                color = MaterialTheme.colorScheme.primary,
                trackColor = MaterialTheme.colorScheme.surfaceContainer,
            )

            Spacer(Modifier.height(16.dp))

            // Exercise identity + its target
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge shows the exercise id, not the step position. A repeated exercise on a
                // later round shows the same number.
                NumberBadge(ex.id, size = 44.dp, filled = true)
                Column(modifier = Modifier.padding(start = 12.dp)) {
                    Text(text = ex.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                    // A round of 0 or below adds nothing. Round 2 appends " · Round 2" after the
                    // rep label.
                    val round = if (step.round > 0) " · Round ${step.round}" else ""
                    Text(
                        text = "${ex.target} · ${ex.repLabel(walkMinutes)}$round",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // ======= The focal readout =======
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(vertical = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                when (state.phase) {
                    // The instructions can be taller than the weighted Box, so this column scrolls
                    // inside it. The other phases are centred instead.
                    Phase.INSTRUCTIONS -> {
                        Column(
                            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            SectionLabel("Listen · How to do it")
                            Spacer(Modifier.height(8.dp))
                            // The why field is placed inside a sentence, so it should read as the
                            // object of "Works", ending without a full stop.
                            Text(
                                text = "Works ${ex.why}.",
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            Spacer(Modifier.height(10.dp))
                            Text(text = ex.setup, style = MaterialTheme.typography.bodyLarge)
                            Spacer(Modifier.height(10.dp))
                            Text(text = ex.steps, style = MaterialTheme.typography.bodyLarge)
                            Spacer(Modifier.height(10.dp))
                            // The caution is tinted with the primary colour to stand apart from
                            // the setup and steps text above it.
                            Text(
                                text = ex.caution,
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                    // The countdown shows "Go" once seconds reaches 0 or less. "Set x of y"
                    // appears only when the step has more than one set.
                    Phase.GET_READY -> BigReadout(
                        top = if (step.sets > 1) "Set ${state.set} of ${step.sets}" else "Get ready",
                        big = if (state.seconds > 0) state.seconds.toString() else "Go",
                        bottom = state.status,
                    )
                    // Only the WORK phase branches on the exercise kind. GET_READY, REST and DONE
                    // look the same for every kind.
                    Phase.WORK -> when (ex.kind) {
                        // When there is no cue the bottom line shows the target reps: "of 8–12"
                        // for a range, or just "of 10" when repsHigh is not above repsLow.
                        Kind.REPS -> BigReadout(
                            top = if (step.sets > 1) "Set ${state.set} of ${step.sets}" else "Reps",
                            big = state.rep.toString(),
                            bottom = if (state.status.isNotEmpty()) state.status else
                                "of ${ex.repsLow}" + if (ex.repsHigh > ex.repsLow) "–${ex.repsHigh}" else "",
                        )
                        // A hundred runs in breaths of ten. The big number is the running total,
                        // rep × 10, so breath 4 of 10 shows "40" and the last breath shows
                        // "100".
                        Kind.HUNDRED -> BigReadout(
                            top = "Breath ${state.rep} of 10",
                            big = (state.rep * 10).toString(),
                            bottom = state.status,
                        )
                        // The remaining seconds go through clock for display. If the result is
                        // longer than four characters, BigReadout drops it from 120sp to 84sp.
                        Kind.WALK -> BigReadout(
                            top = "Time left",
                            big = clock(state.seconds),
                            bottom = state.status,
                        )
                    }
                    // Rest shows raw seconds with no clock formatting. The secondary colour tells
                    // it apart from work readouts.
                    Phase.REST -> BigReadout(
                        top = "Rest",
                        big = state.seconds.toString(),
                        bottom = "Shake it out or stretch",
                        bigColor = MaterialTheme.colorScheme.secondary,
                    )
                    // The prompt checks isLast in the same way as the Next button's label, so the
                    // text matches the button the user must tap.
                    Phase.DONE -> BigReadout(
                        top = "Exercise complete",
                        big = "✓",
                        bottom = if (state.isLast) "Tap Finish to save your session" else "Tap Next when you're ready",
                        bigColor = MaterialTheme.colorScheme.secondary,
                    )
                }

                // Drawn after the readout in the same Box, so the badge sits on top of it at the
                // top centre. The readout stays visible underneath while paused.
                if (state.paused) {
                    Surface(
                        modifier = Modifier.align(Alignment.TopCenter),
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    ) {
                        Text(
                            "PAUSED",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }

            // ======= Controls =======
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Repeat is enabled in every phase, including DONE.
                OutlinedButton(
                    onClick = onRepeat,
                    modifier = Modifier.weight(1f).height(48.dp),
                ) { Text("Repeat") }
                // One callback handles both pausing and resuming, and the icon and label follow
                // state.paused. The button is disabled in DONE because nothing is running then.
                OutlinedButton(
                    onClick = onPause,
                    modifier = Modifier.weight(1f).height(48.dp),
                    enabled = state.phase != Phase.DONE,
                ) {
                    Icon(if (state.paused) Icons.Default.PlayArrow else Icons.Default.Pause, contentDescription = null)
                    Spacer(Modifier.size(6.dp))
                    Text(if (state.paused) "Resume" else "Pause")
                }
            }
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top,
            ) {
                // Skip is enabled in every phase, so an exercise can be skipped even after it
                // shows as complete.
                OutlinedButton(
                    onClick = onSkip,
                    modifier = Modifier.weight(1f).height(56.dp),
                ) { Text("Skip exercise") }
                // The 1.4 to 1 weights give this button about 58% of the row's width after
                // spacing, against about 42% for Skip.
                Button(
                    onClick = onNext,
                    modifier = Modifier.weight(1.4f).height(56.dp),
                    enabled = state.phase == Phase.DONE, // only once the exercise is done
                    colors = ButtonDefaults.buttonColors(),
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
                    Spacer(Modifier.size(6.dp))
                    Text(if (state.isLast) "Finish" else "Next")
                }
            }
        }
    }

    // The dialog is composed outside the Surface and exists only while the flag is true. Tapping
    // outside it or pressing Back dismisses it through onDismissRequest. The confirm button clears
    // the flag before calling onQuit, so the dialog is already gone if the caller leaves this
    // screen.
    if (confirmQuit) {
        AlertDialog(
            onDismissRequest = { confirmQuit = false },
            confirmButton = {
                TextButton(onClick = { confirmQuit = false; onQuit() }) { Text("End workout") }
            },
            dismissButton = {
                TextButton(onClick = { confirmQuit = false }) { Text("Keep going") }
            },
            title = { Text("End the workout?") },
            text = {
                Text("Your progress this session won't be saved.")
            },
        )
    }
}

/**
 * Stacks three centred lines: a small label, a large value and a caption. The value's size depends
 * on its length. "Go", "100" and "✓" stay at 120sp, while a five-character string drops to 84sp.
 * The fixed 130sp line height keeps the large line the same height at either size. Work phases use
 * the default primary colour, and REST and DONE pass secondary.
 */
@Composable
private fun BigReadout(top: String, big: String, bottom: String, bigColor: Color = MaterialTheme.colorScheme.primary) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Text(top, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium)
        Text(
            text = big,
            color = bigColor,
            fontSize = if (big.length > 4) 84.sp else 120.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 130.sp,
        )
        // The caption has no colour set, so it takes the default content colour from the enclosing
        // Surface.
        Text(
            text = bottom,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
