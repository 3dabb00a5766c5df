/*
 * Keeps settings and session history as JSON strings under two keys in one private
 * SharedPreferences file. Both are decoded afresh on every read of settings or history, with
 * nothing cached. Writes go through commit, so each save is written synchronously and returns
 * whether it succeeded. exportJson bundles a version string and both parts into one indented
 * document. importJson parses a whole backup before it writes anything.
 */
package com.dordatro.thetwelve.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Settings and session history, kept in SharedPreferences as JSON, and the JSON backup of both. */
class Store(context: Context) {
    private val prefs = context.getSharedPreferences("the_twelve", Context.MODE_PRIVATE)

    val settings: Settings
        get() = prefs.getString(SETTINGS, null)?.let { settingsOf(JSONObject(it)) } ?: Settings()

    val history: List<SessionRecord>
        get() = prefs.getString(HISTORY, null)?.let { historyOf(JSONArray(it)) } ?: emptyList()

    fun saveSettings(s: Settings) = prefs.edit().putString(SETTINGS, json(s).toString()).commit()

    /**
     * Reads and decodes the full stored history, appends the record and rewrites the whole list,
     * so the cost grows with the history's length.
     */
    fun addRecord(r: SessionRecord) = saveHistory(history + r)

    fun clearHistory() = saveHistory(emptyList())

    fun exportJson(version: String): String = JSONObject()
        .put("version", version)
        .put(SETTINGS, json(settings))
        .put(HISTORY, JSONArray(history.map(::json)))
        .toString(2)

    /** Replaces settings and history from a backup; anything else changes nothing and gives false. */
    fun importJson(text: String): Boolean {
        // Both parts are decoded before either is saved. Any failure, such as a missing key, a
        // wrong type or an unknown mode name rejected by valueOf, returns false with nothing
        // changed.
        val (s, h) = try {
            val o = JSONObject(text)
            // The version only has to be present; its value is never compared.
            o.getString("version")
            settingsOf(o.getJSONObject(SETTINGS)) to historyOf(o.getJSONArray(HISTORY))
        } catch (_: JSONException) {
            return false
        } catch (_: IllegalArgumentException) {
            return false // an unknown mode
        }
        saveSettings(s)
        saveHistory(h)
        return true
    }

    private fun saveHistory(h: List<SessionRecord>) =
        prefs.edit().putString(HISTORY, JSONArray(h.map(::json)).toString()).commit()

    private fun json(s: Settings) = JSONObject()
        .put("mode", s.mode.name)
        .put("repPaceSec", s.repPaceSec)
        .put("restSec", s.restSec)
        .put("walkMinutes", s.walkMinutes)
        .put("speechRate", s.speechRate.toDouble())
        .put("fullInstructionsRound2", s.fullInstructionsRound2)

    private fun settingsOf(o: JSONObject) = Settings(
        CircuitMode.valueOf(o.getString("mode")),
        o.getInt("repPaceSec"),
        o.getInt("restSec"),
        o.getInt("walkMinutes"),
        o.getDouble("speechRate").toFloat(),
        o.getBoolean("fullInstructionsRound2"),
    )

    private fun json(r: SessionRecord) = JSONObject()
        .put("startedAt", r.startedAt)
        .put("mode", r.mode.name)
        .put("minutes", r.minutes)
        .put("completed", r.completed)
        .put("total", r.total)
        .put("skipped", JSONArray(r.skipped))
        .put("finished", r.finished)

    /**
     * Each record's skipped names are read back one by one as strings, in the order they were
     * saved.
     */
    private fun historyOf(a: JSONArray) = (0 until a.length()).map { i ->
        val o = a.getJSONObject(i)
        val skipped = o.getJSONArray("skipped")
        SessionRecord(
            o.getLong("startedAt"),
            CircuitMode.valueOf(o.getString("mode")),
            o.getInt("minutes"),
            o.getInt("completed"),
            o.getInt("total"),
            (0 until skipped.length()).map(skipped::getString),
            o.getBoolean("finished"),
        )
    }

    private companion object {
        const val SETTINGS = "settings"
        const val HISTORY = "history"
    }
}
