/*
 * Works the home screen and the screens it opens as a user would, checking both what is displayed
 * and what reaches storage. Persistence is shown by building a new TwelveViewModel on the same
 * Application, or by recreating the activity. Speech checks first call speechOn, then read what
 * the shadow engine last spoke.
 */
package com.dordatro.thetwelve

import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dordatro.thetwelve.data.CircuitMode
import com.dordatro.thetwelve.data.Routine
import com.dordatro.thetwelve.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class HomeTest : AppTest() {
    @Test
    fun launcherActivityShowsHome() {
        rule.onNodeWithText("The Twelve").assertIsDisplayed()
        // On a fresh start, Straight Sets is the selected mode.
        rule.onNodeWithText("Straight Sets").assertIsDisplayed().assertIsSelected()
        rule.onNodeWithText(CircuitMode.CIRCUIT.summary).assertIsDisplayed()
        rule.onNodeWithText("Start workout").assertIsDisplayed()
    }

    @Test
    fun pickedModeIsSavedAndUsedByTheNextSession() {
        click("Circuit")
        assertEquals(CircuitMode.CIRCUIT, TwelveViewModel(rule.activity.application).settings.value.mode)
        click("Start workout")
        // A Circuit session has 22 steps, unlike the 12 of the straight-sets session in the
        // history test.
        rule.onNodeWithText("Step 1 of 22").assertIsDisplayed()
    }

    @Test
    fun historyListsEachRecordAndClearEmptiesIt() {
        vm.startSession()
        vm.skip()
        vm.quit()
        click("History")
        rule.onNodeWithText("0 of 12 done · 0 min · Ended early").assertIsDisplayed()
        rule.onNodeWithText("Skipped: The Hundred").assertIsDisplayed()
        rule.onNodeWithText("Straight Sets", substring = true).assertIsDisplayed()
        click("Clear history")
        rule.onNodeWithText("No sessions yet.").assertIsDisplayed()
        assertEquals(emptyList<Any>(), TwelveViewModel(rule.activity.application).history.value)
    }

    @Test
    fun settingsAreSavedAndUsedByTheNextSession() {
        speechOn()
        click("Settings")
        // One press each: pace up by 1, rest down by 5, walk down by 1 and rate up a tenth, ending
        // at the values in saved below.
        rule.onNodeWithContentDescription("More Rep pace").performClick()
        rule.onNodeWithContentDescription("Less Rest between sets").performClick()
        rule.onNodeWithContentDescription("Less Walk").performClick()
        rule.onNodeWithContentDescription("More Speech rate").performClick()
        click("Full instructions in round 2")
        rule.onNodeWithText("1.1×").assertIsDisplayed()
        click("Test voice")
        assertEquals("This is how your coach will sound.", tts.lastSpokenText)
        // The engine's stored parameters hold the rate in hundredths, so 1.1 reads as 110.
        val params = ReflectionHelpers.getField<Bundle>(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams")
        assertEquals(110, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE))

        val saved = Settings(repPaceSec = 4, restSec = 25, walkMinutes = 19, speechRate = 1.1f, fullInstructionsRound2 = true)
        // Recreating the activity and then building a new view model shows the settings reached
        // storage and were not only on screen.
        rule.activityRule.scenario.recreate()
        assertEquals(saved, TwelveViewModel(rule.activity.application).settings.value)
    }

    @Test
    fun previewSpeaksAnExercisesInstructions() {
        speechOn()
        rule.onNodeWithContentDescription("Hear Bench Dip").performScrollTo().performClick()
        // Bench Dip is the eighth exercise, at index 7, so the spoken text must match its
        // instructions exactly.
        assertEquals(Routine.exercises[7].spokenInstructions(), tts.lastSpokenText)
    }

    @Test
    fun aboutOpensMailWebsiteAndTipJarOrSaysWhyNot() {
        click("About")
        rule.onNodeWithText("Made by $DEVELOPER, $COMPANY").assertIsDisplayed()
        val app = shadowOf(rule.activity.application)
        click("Email")
        assertEquals("mailto:$EMAIL", app.nextStartedActivity.data.toString())
        click("Website")
        assertEquals("https://$DOMAIN", app.nextStartedActivity.data.toString())
        click("Tip jar")
        assertEquals(TIP_JAR_URL, app.nextStartedActivity.data.toString())

        // With activity checks on, intents that no installed activity handles are not started.
        // Email then falls back to a toast of the address, and the tip jar to a no-browser
        // message.
        app.checkActivities(true)
        click("Email")
        assertEquals(EMAIL, ShadowToast.getTextOfLatestToast())
        click("Tip jar")
        assertEquals("No browser found.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backFromEachScreenReturnsHome() {
        // Each screen is left both ways, by system back and by the top bar's arrow, and Home must
        // show after each.
        for (screen in listOf("History", "Settings", "About")) {
            click(screen)
            back()
            rule.onNodeWithText("Start workout").assertIsDisplayed()
            click(screen)
            rule.onNodeWithContentDescription("Back").performClick()
            rule.onNodeWithText("Start workout").assertIsDisplayed()
        }
    }
}
