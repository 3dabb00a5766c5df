/*
 * Hosts the whole app in one activity whose Compose tree shows one screen at a time, picked from a
 * saved screen value and the settings, history and session state collected from the view model.
 * Screen callbacks forward user actions to the view model and then change the screen where needed.
 * Backup and restore go through the system document pickers: the view model's JSON is written to a
 * chosen file, or a chosen file's text is handed back to it. Links and email open through implicit
 * intents, with a toast when no app can handle them.
 */
package com.dordatro.thetwelve

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.dordatro.thetwelve.ui.AboutScreen
import com.dordatro.thetwelve.ui.HistoryScreen
import com.dordatro.thetwelve.ui.HomeScreen
import com.dordatro.thetwelve.ui.SessionScreen
import com.dordatro.thetwelve.ui.SettingsScreen
import com.dordatro.thetwelve.ui.SummaryScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Credits and contact links.
const val COMPANY = "Example Studio LLC"
const val DEVELOPER = "Alex Sample"
const val DOMAIN = "studio.example"
const val EMAIL = "support@studio.example"
/**
 * The backslash keeps the dollar sign literal so Kotlin does not read it as a string template.
 */
const val TIP_JAR_URL = "https://cash.app/\$SampleJar"

class MainActivity : ComponentActivity() {
    /**
     * Scoped by viewModels(), so the same view model and its state outlive configuration changes
     * that recreate the activity.
     */
    private val vm: TwelveViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { App(vm) } }
    }
}

/** Single-activity nav: state-driven screen switching, no extra dependency. */
@Composable
fun App(vm: TwelveViewModel) {
    val settings by vm.settings.collectAsState()
    val history by vm.history.collectAsState()
    val session by vm.session.collectAsState()
    // Saveable, so the current screen survives rotation and recreation along with the view model.
    var screen by rememberSaveable { mutableStateOf(Screen.HOME) }
    val context = LocalContext.current

    val backupLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"),
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        runCatching {
            // Mode "wt" truncates the file, so overwriting a longer earlier backup leaves no
            // trailing old bytes; a null stream throws at !! and is reported as a failure.
            context.contentResolver.openOutputStream(uri, "wt")!!
                .use { it.write(vm.backupJson().toByteArray(Charsets.UTF_8)) }
        }.onSuccess { toast(context, "Backup saved.") }
            .onFailure { toast(context, "Backup failed: ${it.message}") }
    }

    val restoreLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // Any read error, including a null stream, becomes null text rather than a crash.
        val text = runCatching {
            context.contentResolver.openInputStream(uri)!!
                .bufferedReader(Charsets.UTF_8).use { it.readText() }
        }.getOrNull()
        when {
            text == null -> toast(context, "Couldn't read that file.")
            // restoreJson reports whether the text was accepted; false means the content was read
            // but rejected.
            vm.restoreJson(text) -> toast(context, "Restored settings and history.")
            else -> toast(context, "That file isn't a The Twelve backup.")
        }
    }

    // Locale.US keeps the date digits ASCII, giving a suggested name of the form
    // TheTwelve-backup-yyyy-MM-dd.json.
    val onBackup = {
        val stamp = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        backupLauncher.launch("TheTwelve-backup-$stamp.json")
    }
    // Several MIME types are allowed because pickers may label a JSON file as plain text or
    // generic binary.
    val onRestore = { restoreLauncher.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) }

    // Leave the session screen once it's cleared (ending or quitting).
    LaunchedEffect(session == null) {
        // Keyed on whether a session exists, so this runs only when the session appears or is
        // cleared, not on every session update.
        if (session == null && screen == Screen.SESSION) screen = Screen.HOME
    }
    // Back returns to Home from any screen except Home and Session.
    BackHandler(enabled = screen != Screen.HOME && screen != Screen.SESSION) { screen = Screen.HOME }

    when (screen) {
        Screen.HOME -> HomeScreen(
            settings = settings,
            speechAvailable = vm.speechAvailable,
            onUpdateSettings = { vm.updateSettings(settings.copy(it)) },
            onStart = { vm.startSession(); screen = Screen.SESSION },
            onPreview = { vm.preview(it) },
            onHistory = { screen = Screen.HISTORY },
            onSettings = { screen = Screen.SETTINGS },
            onBackup = onBackup,
            onRestore = onRestore,
            onTip = { openUrl(context, TIP_JAR_URL) },
            onAbout = { screen = Screen.ABOUT },
        )
        // A finished session stays in state to show its summary until closeSummary clears it.
        Screen.SESSION -> session?.let { s ->
            if (s.finished) {
                SummaryScreen(session = s, onDone = { vm.closeSummary(); screen = Screen.HOME })
            } else {
                // Quit clears the session and moves home directly rather than waiting for the
                // effect above.
                SessionScreen(
                    state = s,
                    walkMinutes = settings.walkMinutes,
                    onPause = { vm.togglePause() },
                    onRepeat = { vm.repeatInstructions() },
                    onSkip = { vm.skip() },
                    onNext = { vm.next() },
                    onQuit = { vm.quit(); screen = Screen.HOME },
                )
            }
        }
        Screen.HISTORY -> HistoryScreen(
            history = history,
            onClear = { vm.clearHistory() },
            onBack = { screen = Screen.HOME },
        )
        Screen.SETTINGS -> SettingsScreen(
            settings = settings,
            onUpdate = { vm.updateSettings(it) },
            onTestVoice = { vm.preview("This is how your coach will sound.") },
            onBack = { screen = Screen.HOME },
        )
        Screen.ABOUT -> AboutScreen(
            onEmail = { email(context) },
            onWebsite = { openUrl(context, "https://$DOMAIN") },
            onTip = { openUrl(context, TIP_JAR_URL) },
            onBack = { screen = Screen.HOME },
        )
    }
}

private fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
}

/**
 * Only a missing handler is caught; other launch errors propagate.
 */
private fun openUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: ActivityNotFoundException) {
        toast(context, "No browser found.")
    }
}

private fun email(context: Context) {
    // SENDTO with a mailto URI limits the chooser to email apps.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$EMAIL"))
        .putExtra(Intent.EXTRA_SUBJECT, "The Twelve 1.0.0")
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        toast(context, EMAIL) // No mail app: show the address instead.
    }
}
