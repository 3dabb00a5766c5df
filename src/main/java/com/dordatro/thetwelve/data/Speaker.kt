/*
 * Speaks text through the platform TextToSpeech engine in two ways: cue flushes the queue and
 * returns at once, while say queues its text under a fresh utterance id and suspends until the
 * engine's listener reports that id done, failed or stopped. The waiting map joins the two sides.
 * release removes an entry before resuming it, so each wait ends once, whichever callback comes
 * first.
 */
package com.dordatro.thetwelve.data

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/** The spoken coach, over Android's TextToSpeech. */
class Speaker(context: Context) {
    /** True once the engine has started; until then nothing is spoken and say() returns at once. */
    var available by mutableStateOf(false)
        private set

    /**
     * Every assignment is passed straight to the engine, so a new rate applies to speech started
     * after it.
     */
    var rate = 1f
        set(value) { field = value; tts.setSpeechRate(value) }

    // Each say() waits here, by utterance id, until the engine finishes, fails or stops it.
    private val waiting = ConcurrentHashMap<String, CancellableContinuation<Unit>>()
    private var nextId = 0

    private val tts = TextToSpeech(context) { status -> available = status == TextToSpeech.SUCCESS }

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {}
            override fun onDone(utteranceId: String) = release(utteranceId)
            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) = release(utteranceId)
            override fun onStop(utteranceId: String, interrupted: Boolean) = release(utteranceId)
        })
    }

    /** Speaks [text] at once, cutting off what is being said, without waiting. */
    fun cue(text: String) {
        if (available) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    /** Speaks [text] after what is queued and returns when it has been said. */
    suspend fun say(text: String) {
        if (!available) return
        val id = "say${nextId++}"
        suspendCancellableCoroutine { c ->
            waiting[id] = c
            c.invokeOnCancellation { waiting.remove(id) }
            // If the engine refuses the request, no callback will come for this id, so the wait is
            // ended here instead of hanging.
            if (tts.speak(text, TextToSpeech.QUEUE_ADD, null, id) != TextToSpeech.SUCCESS) release(id)
        }
    }

    fun stop() {
        tts.stop()
        // Resumes every say still waiting, whether or not the engine reports a stop for its id;
        // release ignores ids that are already gone.
        waiting.keys.forEach(::release)
    }

    fun shutdown() {
        stop()
        tts.shutdown()
    }

    private fun release(id: String) {
        waiting.remove(id)?.resume(Unit)
    }
}
