/*
 * Checks how sessions depend on the speech engine. With speech on, each phase waits for its spoken
 * line to be reported done, and pausing stops the engine. With speech off, the home screen shows a
 * notice and sessions advance on their timers alone.
 */
package com.dordatro.thetwelve

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.dordatro.thetwelve.data.Routine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class SpeakerTest : AppTest() {
    private val notice = "Spoken coaching isn't available on this device. Sessions still run on their timers."

    @Test
    fun sessionWaitsForEachSpokenLineAndPauseCutsSpeech() {
        speechOn()
        rule.onNodeWithText(notice).assertDoesNotExist()
        val header = "Exercise 1 of 12. The Hundred. Ten breaths, one hundred arm pumps."
        vm.startSession()
        // Starting speaks only the header and stays in INSTRUCTIONS until the engine reports that
        // line finished.
        assertEquals(listOf(header), tts.spokenTextList)
        assertEquals(Phase.INSTRUCTIONS, session.phase)
        ShadowLooper.idleMainLooper() // the engine reports the header done
        assertEquals(listOf(header, Routine.hundred.spokenInstructions(), "Get into position.", "3"), tts.spokenTextList)
        assertEquals(Phase.GET_READY, session.phase)
        vm.togglePause()
        // Pausing stops the engine mid-speech.
        assertTrue(tts.isStopped)
    }

    @Test
    fun withoutSpeechHomeSaysSoAndSessionsRunOnTimers() {
        rule.onNodeWithText(notice).assertIsDisplayed()
        click("Start workout")
        // Four seconds on the timers alone reach WORK with nothing spoken.
        runFor(4)
        assertEquals(Phase.WORK, session.phase)
        assertEquals(emptyList<String>(), tts.spokenTextList)
    }
}
