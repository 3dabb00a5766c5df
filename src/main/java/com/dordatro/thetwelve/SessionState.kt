package com.dordatro.thetwelve

import com.dordatro.thetwelve.data.Step

/** Live state of the active session. */
data class SessionState(
    val steps: List<Step>,
    val index: Int = 0,
    val phase: Phase = Phase.INSTRUCTIONS,
    val set: Int = 1,             // 1-based set within the current step
    val rep: Int = 0,             // reps counted so far
    val reps: Int = 0,            // total reps for this set
    val status: String = "",      // current cue text
    val seconds: Int = 0,         // remaining countdown seconds
    val paused: Boolean = false,
    val completed: Int = 0,
    val skipped: List<String> = emptyList(),
    val startedAt: Long = System.currentTimeMillis(),
    val finished: Boolean = false,
) {
    /**
     * Throws if index is outside steps, so an empty steps list has no valid step.
     */
    val step get() = steps[index]
    /**
     * With an empty steps list, lastIndex is -1, so this is false.
     */
    val isLast get() = index == steps.lastIndex
}
