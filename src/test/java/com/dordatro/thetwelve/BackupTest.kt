/*
 * Drives backup and restore through the real buttons. pick clicks a button, takes the
 * document-picker intent the activity started and answers it with a file Uri in the cache, as if
 * the user had chosen that file. backUp first leaves one saved record and a changed rest time, so
 * restored data can be told apart from defaults. The last test calls Store directly with backups
 * that are valid JSON but incomplete or name an unknown mode.
 */
package com.dordatro.thetwelve

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.dordatro.thetwelve.data.Settings
import com.dordatro.thetwelve.data.Store
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class BackupTest : AppTest() {
    private val file get() = File(rule.activity.cacheDir, "backup.json")

    /** Picks [uri] in the document picker that [button] opens, and gives the picker's intent. */
    private fun pick(button: String, uri: Uri): Intent {
        click(button)
        val activity = shadowOf(rule.activity)
        val picker = activity.nextStartedActivityForResult.intent
        activity.receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForIdle()
        return picker
    }

    private fun backUp(): Intent {
        vm.updateSettings(Settings(restSec = 45))
        // Starting, skipping once and quitting stores exactly one history record, which the backup
        // then holds.
        vm.startSession(); vm.skip(); vm.quit()
        return pick("Backup", Uri.fromFile(file))
    }

    @Test
    fun backupWritesSettingsAndHistory() {
        val name = backUp().getStringExtra(Intent.EXTRA_TITLE)!!
        // The name must be the fixed prefix, a date in four-two-two digits and .json. The name
        // itself is the failure message.
        assertTrue(name, name.matches(Regex("TheTwelve-backup-\\d{4}-\\d{2}-\\d{2}\\.json")))
        assertEquals("Backup saved.", ShadowToast.getTextOfLatestToast())
        val json = JSONObject(file.readText())
        assertEquals("1.0.0", json.getString("version"))
        assertEquals(45, json.getJSONObject("settings").getInt("restSec"))
        assertEquals(1, json.getJSONArray("history").length())
    }

    @Test
    fun restoreBringsBackSettingsAndHistory() {
        backUp()
        val backedUp = vm.settings.value to vm.history.value
        vm.updateSettings(Settings(walkMinutes = 5))
        vm.clearHistory()
        pick("Restore", Uri.fromFile(file))
        assertEquals("Restored settings and history.", ShadowToast.getTextOfLatestToast())
        assertEquals(backedUp, vm.settings.value to vm.history.value)
        // A new view model reads the store afresh, which shows the restored history was written to
        // storage and not only held in memory.
        assertEquals(backedUp.second, TwelveViewModel(rule.activity.application).history.value)
    }

    @Test
    fun restoreRefusesOtherFilesAndChangesNothing() {
        vm.updateSettings(Settings(restSec = 45))
        file.writeText("shopping list")
        pick("Restore", Uri.fromFile(file))
        assertEquals("That file isn't a The Twelve backup.", ShadowToast.getTextOfLatestToast())
        // A file that does not exist gets the read-error toast, which differs from the message for
        // a file that is not a backup.
        pick("Restore", Uri.fromFile(File(file.parent, "missing.json")))
        assertEquals("Couldn't read that file.", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings(restSec = 45), vm.settings.value)
    }

    @Test
    fun importRefusesBackupsWithMissingPartsOrAnUnknownMode() {
        val store = Store(rule.activity)
        val backup = JSONObject(store.exportJson("1.0.0"))
        backup.getJSONObject("settings").put("mode", "TABATA")
        assertFalse(store.importJson(backup.toString()))
        // This one has a version but an empty settings object and no history, so decoding stops at
        // the first missing key.
        assertFalse(store.importJson("""{"version": "1.0.0", "settings": {}}"""))
        assertEquals(Settings(), store.settings)
        assertTrue(store.importJson(store.exportJson("1.0.0")))
    }
}
