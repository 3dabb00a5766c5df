/*
 * Sets up the base for the UI tests. The rules run in order, so the view model factory is reset
 * before the compose rule launches MainActivity. The helpers then reach the activity's view model,
 * its session and the shadow of the newest TextToSpeech. Speech stays unavailable until a test
 * calls speechOn, and time moves only when a helper idles the main looper.
 */
package com.dordatro.thetwelve

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import org.junit.rules.ExternalResource
import org.robolectric.util.ReflectionHelpers
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.concurrent.TimeUnit

/** MainActivity under Robolectric, with what the tests do as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // The view model factory is a process-wide singleton holding the first test's Application;
    // each test starts with a new one, as a new process would.
    @get:Rule(order = 0)
    val freshFactory = object : ExternalResource() {
        override fun before() = ReflectionHelpers.setStaticField(AndroidViewModelFactory::class.java, "_instance", null)
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    val vm by lazy { ViewModelProvider(rule.activity)[TwelveViewModel::class.java] }
    /**
     * The !! makes any read before a session exists fail at once.
     */
    val session get() = vm.session.value!!
    /**
     * Looked up on every read, so it follows whichever TextToSpeech was created most recently.
     */
    val tts get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    /** The engine reports a successful start, as a device with a voice does. */
    fun speechOn() = tts.onInitListener.onInit(TextToSpeech.SUCCESS)

    /** Clicks the node with [text], first scrolling to it on the screens that scroll. */
    fun click(text: String) {
        val node = rule.onNodeWithText(text)
        // performScrollTo fails for nodes outside a scrolling container, so that failure is
        // ignored and the click goes ahead.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Runs the engine's timers for [seconds] of the main looper's clock. */
    fun runFor(seconds: Int) {
        repeat(seconds) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        rule.waitForIdle()
    }

    fun back() = rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }

    fun runUntil(phase: Phase) {
        var seconds = 0
        while (session.phase != phase) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // Gives up after an hour of looper time, so a phase that never comes fails the test
            // instead of looping forever.
            check(++seconds < 3600) { "never reached $phase" }
        }
        rule.waitForIdle()
    }
}
