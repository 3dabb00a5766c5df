/*
 * Drives whole workout sessions through the screens and checks the shown step, the session's phase
 * and counters, the spoken lines and the saved history. Time moves through runFor and runUntil,
 * and buttons are pressed by their label. A step moves on either when its timer reaches DONE and
 * Next is pressed, or when Skip exercise is pressed. Spoken lines are checked against the full
 * list the speech engine received.
 */
package com.dordatro.thetwelve

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dordatro.thetwelve.data.Routine
import com.dordatro.thetwelve.data.Settings
import com.dordatro.thetwelve.data.Store
import com.dordatro.thetwelve.ui.clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionTest : AppTest() {
    @Test
    fun straightSetsRunsTwelveStepsAndSavesAFinishedRecord() {
        speechOn()
        // A one-second rep pace makes each second of runFor add exactly one rep, and restSec = 12
        // is what yields the spoken "Rest 12 seconds." line checked below.
        vm.updateSettings(Settings(repPaceSec = 1, restSec = 12, walkMinutes = 1))
        click("Start workout")
        rule.onNodeWithText("Step 1 of 12").assertIsDisplayed()
        // Next stays disabled until the current step reaches DONE.
        rule.onNodeWithText("Next").assertIsNotEnabled()
        for (i in 1..12) {
            // Only steps 1, 2 and 12 need to be in WORK before their checks run; the other steps
            // go straight on to DONE.
            if (i in listOf(1, 2, 12)) runUntil(Phase.WORK)
            when (i) {
                1 -> rule.onNodeWithText("Breath 1 of 10").assertIsDisplayed()
                2 -> {
                    val rep = session.rep
                    runFor(3)
                    // With a one-second pace, three seconds add three reps, for example rep 5
                    // becomes 8.
                    assertEquals(rep + 3, session.rep)
                    rule.onNodeWithText("${rep + 3}").assertIsDisplayed()
                    runUntil(Phase.REST)
                    rule.onNodeWithText("Shake it out or stretch").assertIsDisplayed()
                }
                12 -> rule.onNodeWithText(clock(session.seconds)).assertIsDisplayed()
            }
            runUntil(Phase.DONE)
            // The twelfth step offers Finish in place of Next.
            click(if (i == 12) "Finish" else "Next")
        }
        runFor(1)
        val said = tts.spokenTextList
        assertTrue(said.containsAll(listOf("3", "2", "1", "Begin", "10. Inhale", "One hundred. Lower down and rest.")))
        assertTrue(said.containsAll(listOf("12", "That's 10. 2 more if you can.", "Rest 12 seconds. Shake it out or stretch.", "Ten seconds.", "Second set.")))
        assertTrue(said.containsAll(listOf("Right", "2. Right", "Left", "15. Good.", "Walk complete.")))
        rule.onNodeWithText("Workout complete").assertIsDisplayed()
        // The history is read through a fresh Store on the activity, so the record must have been
        // saved and not only kept in the view model.
        val record = Store(rule.activity).history.single()
        assertEquals(listOf(12, 12, true), listOf(record.completed, record.total, record.finished))
    }

    @Test
    fun circuitRunsTwentyTwoStepsWithBriefInstructionsInRoundTwo() {
        speechOn()
        click("Circuit")
        click("Start workout")
        // Eleven skips from step 1 land on step 12 of 22, which is round 2's exercise 2.
        repeat(11) { click("Skip exercise") }
        rule.onNodeWithText("Step 12 of 22").assertIsDisplayed()
        rule.onNodeWithText("Chest · 10–12 reps · Round 2").assertIsDisplayed()
        runFor(1)
        val said = tts.spokenTextList
        // In round 2 with default settings, the header is followed straight by "Get into
        // position.", so the full instructions are left out.
        assertEquals("Get into position.", said[said.indexOf("Round 2. Exercise 2 of 12. Dumbbell Chest Press. 10 to 12 reps.") + 1])

        // The setting is changed during the session and takes effect on the next step spoken.
        vm.updateSettings(vm.settings.value.copy(fullInstructionsRound2 = true))
        click("Skip exercise")
        runFor(1)
        val full = tts.spokenTextList
        // Index 2 is the third exercise, matching "Exercise 3 of 12" in the header.
        assertEquals(Routine.exercises[2].spokenInstructions(), full[full.indexOf("Round 2. Exercise 3 of 12. Chin-Up or Wide-Grip Pulldown. 10 to 12 reps.") + 1])
        // Nine skips from step 13 reach step 22, the walk, whose button reads Finish.
        repeat(9) { click("Skip exercise") }
        rule.onNodeWithText("Brisk Walk").assertIsDisplayed()
        rule.onNodeWithText("Finish").assertIsDisplayed()
    }

    @Test
    fun pauseHoldsTheCountdownAndRepeatAndSkipMoveTheStep() {
        click("Start workout")
        runUntil(Phase.GET_READY)
        runFor(1)
        click("Pause")
        // The countdown was sampled one second into GET_READY, so holding it for five paused
        // seconds shows that time does not move while paused.
        val held = session.seconds
        runFor(5)
        assertEquals(held, session.seconds)
        rule.onNodeWithText("PAUSED").assertIsDisplayed()
        click("Resume")
        // Four seconds after resuming are enough to leave the countdown and reach WORK.
        runFor(4)
        assertEquals(Phase.WORK, session.phase)

        click("Repeat")
        // Repeat restarts the step at a three-second get-ready countdown.
        assertEquals(listOf(Phase.GET_READY, 3), listOf(session.phase, session.seconds))
        rule.onNodeWithText("Next").assertIsNotEnabled()
        click("Skip exercise")
        assertEquals(1, session.index)
        // Skipping moves the index from 0 to 1 and records the exercise by name.
        assertEquals(listOf("The Hundred"), session.skipped)
        rule.onNodeWithText("0 done · 1 skipped").assertIsDisplayed()
    }

    @Test
    fun resumingDuringInstructionsSpeaksThemAgain() {
        speechOn()
        vm.startSession()
        vm.togglePause()
        assertEquals(Phase.INSTRUCTIONS, session.phase)
        // Resuming while still in INSTRUCTIONS restarts the header, so it is spoken twice and is
        // again followed by the instructions.
        vm.togglePause()
        runFor(1)
        val header = "Exercise 1 of 12. The Hundred. Ten breaths, one hundred arm pumps."
        val said = tts.spokenTextList
        assertEquals(2, said.count { it == header })
        assertEquals(Routine.hundred.spokenInstructions(), said[said.lastIndexOf(header) + 1])
    }

    @Test
    fun endingEarlyAsksAndSavesOnlyAStartedSession() {
        click("Start workout")
        // Going back asks for confirmation, and Keep going leaves the session on step 1.
        back()
        click("Keep going")
        rule.onNodeWithText("Step 1 of 12").assertIsDisplayed()
        rule.onNodeWithContentDescription("End workout").performClick()
        click("End workout")
        rule.onNodeWithText("Start workout").assertIsDisplayed()
        // A session with no step done or skipped leaves the history empty.
        assertEquals(emptyList<Any>(), vm.history.value)

        click("Start workout")
        click("Skip exercise")
        rule.onNodeWithContentDescription("End workout").performClick()
        click("End workout")
        val record = vm.history.value.single()
        // After one skip, ending saves a record with 0 completed, not finished, and the skipped
        // name.
        assertEquals(listOf(0, false, listOf("The Hundred")), listOf(record.completed, record.finished, record.skipped))
    }

    @Test
    fun summaryShowsTheResultAndDoneReturnsHome() {
        click("Start workout")
        repeat(12) { click("Skip exercise") }
        // Twelve skips reach the summary with nothing done and zero minutes.
        rule.onNodeWithText("0 of 12 exercises done · 0 min").assertIsDisplayed()
        rule.onNodeWithText("Brisk Walk").assertExists()
        click("Done")
        rule.onNodeWithText("Start workout").assertIsDisplayed()
        // Done clears the session as well as returning home.
        assertEquals(null, vm.session.value)
    }
}
