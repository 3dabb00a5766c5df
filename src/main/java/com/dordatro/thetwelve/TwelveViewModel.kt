/*
 * Runs a spoken, guided exercise session and keeps settings and history in step with Store.
 * Settings, history and the session sit in StateFlows for the UI. Each step runs in one coroutine
 * held in job: it speaks a header and instructions, runs the exercise routine, then marks the step
 * DONE. User actions gate or cancel that job. speak, cue and tick all wait on the paused flow, so
 * speech and countdowns hold while paused. advance moves to the next step, or finishes and saves a
 * SessionRecord.
 */
package com.dordatro.thetwelve

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dordatro.thetwelve.data.Kind
import com.dordatro.thetwelve.data.Routine
import com.dordatro.thetwelve.data.SessionRecord
import com.dordatro.thetwelve.data.Settings
import com.dordatro.thetwelve.data.Speaker
import com.dordatro.thetwelve.data.Store
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONException

class TwelveViewModel(app: Application) : AndroidViewModel(app) {

    private val store = Store(app)
    private val speaker = Speaker(app)

    /**
     * Seeded from the store once, at construction; afterwards only updateSettings and restoreJson
     * change it.
     */
    private val _settings = MutableStateFlow(store.settings)
    val settings: StateFlow<Settings> = _settings.asStateFlow()

    private val _history = MutableStateFlow(store.history)
    val history: StateFlow<List<SessionRecord>> = _history.asStateFlow()

    private val _session = MutableStateFlow<SessionState?>(null)
    val session: StateFlow<SessionState?> = _session.asStateFlow()

    /**
     * The flag the engine suspends on. SessionState.paused mirrors it for the UI, and the two are
     * always set together.
     */
    private val paused = MutableStateFlow(false)
    /**
     * The one running step coroutine. runCurrent and stopJob cancel it before anything replaces
     * it.
     */
    private var job: Job? = null

    val speechAvailable get() = speaker.available

    init {
        speaker.rate = store.settings.speechRate   // apply the saved pace from the first cue
    }

    // -------- settings & history --------
    fun updateSettings(s: Settings) {
        // Saves first so the store and the flow agree. The speaker's rate is updated so the next
        // cue uses the new pace.
        store.saveSettings(s); _settings.value = s
        speaker.rate = s.speechRate
    }
    fun clearHistory() { store.clearHistory(); _history.value = store.history }

    /** Full JSON backup of settings + history. */
    @Throws(JSONException::class)
    fun backupJson(): String = store.exportJson("1.0.0")

    /** Restore settings + history from a backup, and refresh the UI. */
    fun restoreJson(text: String): Boolean {
        // The flows are refreshed only on success. On false the screen keeps its previous settings
        // and history.
        val ok = store.importJson(text)
        if (ok) {
            _settings.value = store.settings
            _history.value = store.history
            speaker.rate = store.settings.speechRate
        }
        return ok
    }

    // -------- preview (settings screen) --------
    fun preview(text: String) {
        // Stopping first cuts off any speech in progress, so the preview plays at once.
        speaker.stop(); speaker.cue(text)
    }

    // -------- session --------
    fun startSession() {
        paused.value = false
        // Replaces any previous session without saving it. The steps come from the current mode,
        // and runCurrent cancels any old job.
        _session.value = SessionState(steps = Routine.buildSteps(_settings.value.mode))
        runCurrent()
    }

    fun togglePause() {
        val s = _session.value ?: return
        // A finished step can't be paused; only Next or Skip apply there.
        if (s.phase == Phase.DONE) return
        val newPaused = !paused.value
        paused.value = newPaused
        // Silences speech at once. The job itself halts at its next waitIfPaused.
        if (newPaused) speaker.stop()
        _session.update { it?.copy(paused = newPaused) }
        // Resuming during instructions: re-speak them from the top so nothing is missed.
        if (!newPaused && s.phase == Phase.INSTRUCTIONS) runCurrent(forceFull = true)
    }

    fun repeatInstructions() {
        paused.value = false
        _session.update { it?.copy(paused = false) }
        // forceFull skips the brief round-2 rule, so the step restarts with its full header and
        // instructions.
        runCurrent(forceFull = true)
    }

    fun next() {
        val s = _session.value ?: return
        // A step counts as completed only once its phase is DONE.
        if (s.phase != Phase.DONE) return
        advance(s.copy(completed = s.completed + 1))
    }

    fun skip() {
        val s = _session.value ?: return
        // Works in any phase: it adds the step title to skipped and leaves completed unchanged.
        advance(s.copy(skipped = s.skipped + s.step.title))
    }

    fun quit() {
        stopJob()
        val s = _session.value
        // Saves an unfinished record only if something happened. A finished session was already
        // saved by advance.
        if (s != null && !s.finished && (s.completed > 0 || s.skipped.isNotEmpty())) {
            save(s, finished = false)
        }
        _session.value = null
    }

    /**
     * The record was already saved when the last step ended.
     */
    fun closeSummary() { _session.value = null }

    // -------- flow --------
    private fun advance(s: SessionState) {
        // Cancels first so the old job can't change the state of the next step.
        stopJob(); paused.value = false
        if (s.isLast) {
            val fin = s.copy(paused = false, finished = true)
            _session.value = fin
            save(fin, finished = true)
            // Launched apart from job, so this line skips the pause checks in speak.
            viewModelScope.launch { speaker.say("That completes The Twelve. Great work!") }
        } else {
            // Moving to index + 1 resets all per-step fields before the new step runs.
            _session.value = s.copy(
                index = s.index + 1, phase = Phase.INSTRUCTIONS, set = 1, rep = 0, reps = 0,
                status = "", seconds = 0, paused = false
            )
            runCurrent()
        }
    }

    private fun save(s: SessionState, finished: Boolean) {
        // Integer division truncates the minutes: 59 s gives 0, and 150 s gives 2.
        val minutes = ((System.currentTimeMillis() - s.startedAt) / 60000L).toInt()
        store.addRecord(
            SessionRecord(
                s.startedAt, _settings.value.mode, minutes,
                s.completed, s.steps.size, s.skipped, finished
            )
        )
        _history.value = store.history
    }

    private fun stopJob() { job?.cancel(); job = null; speaker.stop() }
    /**
     * The block runs only while a session exists, so a job that outlives quit changes nothing.
     */
    private fun mutate(block: SessionState.() -> SessionState) = _session.update { it?.block() }

    // -------- exercise engine --------
    private fun runCurrent(forceFull: Boolean = false) {
        stopJob()
        job = viewModelScope.launch {
            val s = _session.value ?: return@launch
            val step = s.step
            val ex = step.exercise
            val cfg = _settings.value

            mutate { copy(phase = Phase.INSTRUCTIONS, set = 1, rep = 0, status = "", seconds = 0) }
            val header = buildString {
                // Round 0 adds no prefix. In round 2 the header starts "Round 2. Exercise …".
                if (step.round > 0) append("Round ${step.round}. ")
                append("Exercise ${ex.id} of 12. ")
                append(ex.name); append(". ")
                append(ex.spokenReps(cfg.walkMinutes))
                if (step.sets > 1) append(" ${step.sets} sets.")
            }
            speak(header)

            // Round 2 plays the reduced (brief) instruction, unless the user chose full.
            val brief = step.round == 2 && !cfg.fullInstructionsRound2 && !forceFull
            if (!brief) speak(ex.spokenInstructions())

            when (ex.kind) {
                Kind.HUNDRED -> { getReady(); hundred() }
                Kind.WALK -> walk(cfg.walkMinutes)
                Kind.REPS -> {
                    // Each set has its own get-ready countdown. rest runs only between sets, so 2
                    // sets get one rest.
                    for (setNo in 1..step.sets) {
                        mutate { copy(set = setNo) }
                        getReady()
                        reps(ex.repsLow, ex.repsHigh, ex.alternating, cfg.repPaceSec)
                        if (setNo < step.sets) rest(cfg.restSec)
                    }
                }
            }

            mutate { copy(phase = Phase.DONE, status = "Done", seconds = 0) }
            // Re-read because the session may have changed while the step ran.
            val isLast = _session.value?.isLast == true
            speak(if (isLast) "Finished. Tap Finish to save your session." else "Nice work. Tap Next when you're ready.")
        }
    }

    /** Suspends until the session is no longer paused. */
    private suspend fun waitIfPaused() {
        // Returns at once if not paused; otherwise it suspends until the flow emits false.
        // Cancelling the job also ends the wait.
        if (paused.value) paused.first { !it }
    }

    /**
     * Also waits after speaking, so a pause during speech holds the next step.
     */
    private suspend fun speak(text: String) { waitIfPaused(); speaker.say(text); waitIfPaused() }
    /**
     * No wait afterwards; the tick that follows each cue handles pausing.
     */
    private suspend fun cue(text: String) { waitIfPaused(); speaker.cue(text) }

    /** Pause-aware delay of [totalMs] (sliced so pausing stops a countdown). */
    private suspend fun tick(totalMs: Long) {
        var left = totalMs
        while (left > 0) {
            waitIfPaused()
            // With 100 ms slices, a pause takes effect within 100 ms and the time left is kept.
            // For example, 2500 ms takes 25 slices.
            val slice = minOf(100L, left)
            delay(slice); left -= slice
        }
    }

    private suspend fun getReady() {
        mutate { copy(phase = Phase.GET_READY, rep = 0, status = "Get into position") }
        speak("Get into position.")
        // Shows and cues 3, 2, 1, one second each.
        for (c in 3 downTo 1) { mutate { copy(seconds = c) }; cue(c.toString()); tick(1000) }
        mutate { copy(seconds = 0) }
        cue("Begin"); tick(700)
    }

    private suspend fun reps(min: Int, max: Int, alternating: Boolean, paceSec: Int) {
        mutate { copy(phase = Phase.WORK, rep = 0, reps = max, status = "") }
        // For example, a pace of 3 with alternating gives 6000 ms per rep, 3000 ms for each side.
        val paceMs = paceSec * 1000L * (if (alternating) 2 else 1)   // an alternating rep covers both sides
        for (r in 1..max) {
            if (alternating) {
                mutate { copy(status = "Right") }; cue(if (r == 1) "Right" else "$r. Right")
                tick(paceMs / 2)
                mutate { copy(status = "Left") }; cue("Left")
                tick(paceMs / 2)
                mutate { copy(rep = r) }
            } else {
                mutate { copy(rep = r, status = "") }; cue(r.toString())
                tick(paceMs)
            }
            // With min 6 and max 8, it says "That's 6. 2 more if you can." after rep 6. Nothing is
            // said when min equals max.
            if (r == min && max > min) {
                mutate { copy(status = "${max - min} more if you can") }
                speak("That's $min. ${max - min} more if you can.")
            }
        }
        // Only alternating reps get a closing count.
        if (alternating) { cue("$max. Good."); tick(1200) }
    }

    private suspend fun rest(secs: Int) {
        mutate { copy(phase = Phase.REST, status = "Rest or stretch", seconds = secs) }
        speak("Rest $secs seconds. Shake it out or stretch.")
        var r = secs
        // With secs 30, it cues "Ten seconds." at 10, then 3, 2, 1.
        while (r > 0) {
            mutate { copy(seconds = r) }
            when {
                r == 10 -> cue("Ten seconds.")
                r in 1..3 -> cue(r.toString())
            }
            tick(1000); r--
        }
        mutate { copy(seconds = 0) }
        // Always said at the end; rest is only called between sets.
        speak("Second set.")
    }

    private suspend fun hundred() {
        // Each breath lasts 5 s (inhale 2.5 s plus exhale 2.5 s).
        mutate { copy(phase = Phase.WORK, rep = 0, reps = 10) }  // 10 breaths = 100 pumps
        for (b in 1..10) {
            mutate { copy(rep = b, status = "Inhale · 5 pumps") }
            cue(if (b == 1) "Inhale" else "$b. Inhale"); tick(2500)
            mutate { copy(status = "Exhale · 5 pumps") }
            cue("Exhale"); tick(2500)
        }
        cue("One hundred. Lower down and rest."); tick(2500)
    }

    private suspend fun walk(minutes: Int) {
        val total = minutes * 60
        var s = total
        mutate { copy(phase = Phase.WORK, rep = 0, reps = 0, status = "Walk briskly", seconds = s) }
        speak("Start walking. Swing your arms in time with your steps.")
        while (s > 0) {
            mutate { copy(seconds = s) }
            val mins = s / 60
            when {
                s == total -> { /* no cue on the first second */ }
                // The first matching branch wins. With 10 minutes, s = 300 gives "Halfway there. 5
                // minutes to go." With 5 minutes, halfway is 120 s. Walks under 4 minutes get no
                // halfway cue.
                s == minutes / 2 * 60 && minutes >= 4 -> cue("Halfway there. $mins minutes to go.")
                // Each whole 5 minutes left gets a cue, unless the start or halfway branch came
                // first.
                s % 300 == 0 -> cue("$mins minutes to go.")
                s == 60 -> cue("One minute left.")
                s == 10 -> cue("Ten seconds.")
                s in 1..3 -> cue(s.toString())
            }
            tick(1000); s--
        }
        mutate { copy(seconds = 0) }
        speak("Walk complete.")
    }

    /**
     * Cancels the running step and releases the speaker.
     */
    override fun onCleared() { job?.cancel(); speaker.shutdown() }
}
