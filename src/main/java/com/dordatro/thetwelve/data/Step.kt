package com.dordatro.thetwelve.data

/**
 * One entry of a session. setIndex is the circuit round (0 for a step outside any round) and
 * totalSets the sets the step runs, as Routine builds them.
 */
class Step(val exercise: Exercise, setIndex: Int, totalSets: Int) {
    val round = setIndex
    val sets = totalSets

    /** Name shown for the step, with its round where it has one. */
    val title get() = if (round > 0) "${exercise.name} · Round $round" else exercise.name
}
