/*
 * Defines two workout modes, each pairing a short display title with a summary sentence that
 * describes how the exercises are run.
 */
package com.dordatro.thetwelve.data

enum class CircuitMode(val title: String, val summary: String) {
    STRAIGHT_SETS(
        "Straight Sets",
        "Do each exercise for two sets with a 30-second rest or stretch between them, then move on."
    ),
    CIRCUIT(
        "Circuit",
        "Warm up with The Hundred, run exercises 2–11 once, run them again, then cool down with the walk."
    )
}
