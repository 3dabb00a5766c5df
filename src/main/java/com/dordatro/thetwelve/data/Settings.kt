/*
 * Holds user preferences; every field has a default, so Settings() means straight sets.
 */
package com.dordatro.thetwelve.data

data class Settings(
    val mode: CircuitMode = CircuitMode.STRAIGHT_SETS,
    val repPaceSec: Int = 3,
    val restSec: Int = 30,
    val walkMinutes: Int = 20,
    val speechRate: Float = 1f,
    val fullInstructionsRound2: Boolean = false,
)
