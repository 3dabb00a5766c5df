package com.dordatro.thetwelve.data

/**
 * One entry of a session. round is the circuit round (0 for a step outside any round) and sets
 * the sets the step runs, as Routine builds them.
 */
class Step(val exercise: Exercise, val round: Int, val sets: Int) {
    /** Name shown for the step, with its round where it has one. */
    val title get() = if (round > 0) "${exercise.name} · Round $round" else exercise.name
}
