package com.dordatro.thetwelve.data

/**
 * repsLow and repsHigh are read only for REPS exercises; other kinds keep the default zeros.
 */
data class Exercise(
    val id: Int,
    val name: String,
    /** Body region the exercise belongs to. */
    val target: String,
    /** Plain-language summary of what the exercise works. */
    val why: String,
    val kind: Kind,
    val repsLow: Int = 0,
    val repsHigh: Int = 0,
    /** True when the reps alternate sides. */
    val alternating: Boolean = false,
    val setup: String,
    val steps: String,
    val caution: String,
) {
    /**
     * Rep description shown on screen. Uses a compact en-dash range ("12–18 reps");
     * the spoken form is [spokenReps].
     */
    fun repLabel(walkMinutes: Int): String = when (kind) {
        Kind.HUNDRED -> "10 breaths · 100 pumps"
        Kind.WALK -> "$walkMinutes minutes"
        Kind.REPS -> {
            // Equal bounds show one number: 10 and 10 give "10 reps", while 12 and 18 give "12–18
            // reps".
            val range = if (repsLow == repsHigh) "$repsHigh" else "$repsLow–$repsHigh"
            "$range reps"
        }
    }

    /**
     * Rep description meant to be read aloud. Same numbers as [repLabel],
     * with the range written as plain words.
     */
    fun spokenReps(walkMinutes: Int): String = when (kind) {
        Kind.HUNDRED -> "Ten breaths, one hundred arm pumps."
        Kind.WALK -> "$walkMinutes minutes."
        Kind.REPS -> {
            // Only the spoken form mentions alternating: 12 to 18 becomes "12 to 18 reps,
            // alternating sides."
            val range = if (repsLow == repsHigh) "$repsHigh" else "$repsLow to $repsHigh"
            "$range reps" + if (alternating) ", alternating sides." else "."
        }
    }

    /** Full spoken instructions: what it works, then how to do it. */
    fun spokenInstructions(): String =
        "This works $why. $setup $steps $caution"
}
