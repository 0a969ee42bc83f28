/*
 * UI tests for the recorder session and its toolbar, run against a fresh device state folder and a
 * restarted SDK process from Stubs. RecorderStore.probe has to see a device before the composable
 * can get a session for it. A session moves from IDLE to RECORDING and collects steps written to
 * the device's record-input.txt into its text. It returns to IDLE with empty text when the
 * recording is discarded or when the composable leaves the composition.
 */
package app.setup

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class RecorderTest {
    @get:Rule
    val rule = createComposeRule()

    private val phone = ConnectedDevice("R5CW30ABCDE", DevicePlatform.ANDROID, "Galaxy S23", "device", true)

    /**
     * Polls the condition every 20 ms for up to ten seconds and throws an IllegalStateException
     * saying "timed out" if it never holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(20) }
    }

    @Test
    fun sessionRecordsStepsDoneOnTheDeviceAndClosesOnlyAfterConfirmation() {
        val devices = Stubs.freshDevices()
        Stubs.startSdk()
        RecorderStore.probe(phone)
        val labels = mutableListOf<String>()
        var session: PanelState? = null
        rule.setContent {
            // The wrapper logs each toolbar label before running the action, so the test can see
            // which button fired.
            session = rememberRecorderSession(phone) { label, action -> { labels += label; action() } }
            session?.let { RecorderToolbar(it, canRecord = true) }
        }
        val s = session!!
        rule.onNodeWithTag("editor.toolbar.record").performClick()
        assertEquals(listOf("Record"), labels)
        waitFor { s.sessionState().value.phase() == RecorderPhase.RECORDING }
        // A step written into the device state folder is expected to show up in the session text
        // as a YAML list item.
        File(devices, "record-input.txt").appendText("tap: \"Email\"\n")
        waitFor { s.sessionState().value.text == "- tap: \"Email\"\n" }

        // A second click on record asks for confirmation. Keep recording leaves the phase as it
        // is, while Close & discard ends the session and empties its text.
        rule.onNodeWithTag("editor.toolbar.record").performClick()
        rule.onNodeWithText("Keep recording").performClick()
        assertEquals(RecorderPhase.RECORDING, s.sessionState().value.phase())
        rule.onNodeWithTag("editor.toolbar.record").performClick()
        rule.onNodeWithText("Close & discard").performClick()
        waitFor { s.sessionState().value.phase() == RecorderPhase.IDLE }
        assertEquals("", s.sessionState().value.text)
    }

    @Test
    fun noSessionWithoutTheSdkDriverAndReleaseOnDispose() {
        Stubs.freshDevices()
        Stubs.startSdk()
        val shown = mutableStateOf(true)
        var session: PanelState? = null
        // Only a device with a different serial is probed, so no session is made for the phone.
        RecorderStore.probe(phone.copy(serial = "1A2B3C4D5E6F"))
        rule.setContent { if (shown.value) session = rememberRecorderSession(phone, null) }
        assertNull(session)
        // Probing the phone makes the next composition return a session.
        RecorderStore.probe(phone)
        rule.waitForIdle()
        val s = session!!
        s.open()
        waitFor { s.sessionState().value.phase() == RecorderPhase.RECORDING }
        // Removing the composable has to release the session, which brings it back to IDLE with no
        // text.
        shown.value = false
        rule.waitForIdle()
        waitFor { s.sessionState().value.phase() == RecorderPhase.IDLE }
        assertTrue(s.sessionState().value.text.isEmpty())
    }
}
