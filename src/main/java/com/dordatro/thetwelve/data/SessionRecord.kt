/*
 * Holds one session's summary: start time, mode, minutes, completion counts, skipped names.
 */
package com.dordatro.thetwelve.data

data class SessionRecord(
    val startedAt: Long,
    val mode: CircuitMode,
    val minutes: Int,
    val completed: Int,
    val total: Int,
    val skipped: List<String>,
    val finished: Boolean,
)
