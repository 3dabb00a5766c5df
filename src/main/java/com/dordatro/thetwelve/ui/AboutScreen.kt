/*
 * Lays out the about page on the shared scrolling layout: the app's name from resources, a fixed
 * version line, maker and contact lines built from app-wide constants, and three buttons. The
 * screen holds no state and acts on nothing itself. Each button, and the Back arrow in the top
 * bar, only calls its matching callback.
 */
package com.dordatro.thetwelve.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.dordatro.thetwelve.COMPANY
import com.dordatro.thetwelve.DEVELOPER
import com.dordatro.thetwelve.DOMAIN
import com.dordatro.thetwelve.EMAIL
import com.dordatro.thetwelve.R

// The app's name and version, its credits and the ways to reach its maker.
@Composable
fun AboutScreen(onEmail: () -> Unit, onWebsite: () -> Unit, onTip: () -> Unit, onBack: () -> Unit) {
    ScrollingScreen {
        TopBar("About", onBack)
        Text(
            text = stringResource(R.string.app_name),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(text = "Version 1.0.0", color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(text = "Made by $DEVELOPER, $COMPANY", style = MaterialTheme.typography.bodyLarge)
        Text(text = "$DOMAIN · $EMAIL", style = MaterialTheme.typography.bodyLarge)
        // Email is the one filled button, set apart from the two outlined ones below it.
        Button(onClick = onEmail, modifier = Modifier.fillMaxWidth()) { Text("Email") }
        OutlinedButton(onClick = onWebsite, modifier = Modifier.fillMaxWidth()) { Text("Website") }
        OutlinedButton(onClick = onTip, modifier = Modifier.fillMaxWidth()) { Text("Tip jar") }
    }
}
