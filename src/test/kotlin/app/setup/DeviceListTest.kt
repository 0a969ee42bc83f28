/*
 * Tests for the device picker: its list UI, the boot and shut-down callbacks, DeviceTools against
 * stubbed tools, simctl parsing, and the pure filter and label helpers. The fixtures cover each
 * kind the helpers distinguish: a USB phone, a Wi-Fi connection, a running emulator, a stopped
 * AVD, an unauthorized device and an iOS simulator. UI tests render deviceListContent or
 * DeviceList with recording callbacks from createSelectionCallbacks. The other tests call the
 * functions directly and compare exact strings and lists.
 */
package app.setup

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class DeviceListTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * An online, USB-connected phone. The other Android fixtures copy it and change only the
     * fields that make them a different kind.
     */
    private val phone = ConnectedDevice("R5CW30ABCDE", DevicePlatform.ANDROID, "Galaxy S23", "device", true, "Android 14")
    /**
     * connectionKind reports this serial as a Wi-Fi connection, as helperRules checks.
     */
    private val wifi = phone.copy(serial = "adb-X-1._adb-tls-connect._tcp", displayName = "Pixel 8")
    /**
     * The copy stays online in state device, so giving it an AVD name makes it a running emulator.
     */
    private val emulator = phone.copy(serial = "emulator-5554", displayName = "Pixel 7", avdName = "Pixel_7")
    /**
     * A stopped AVD: offline, in state Shutdown, with its serial equal to its AVD name.
     */
    private val avd = ConnectedDevice("Tablet", DevicePlatform.ANDROID, "Tablet", "Shutdown", false, avdName = "Tablet")
    /**
     * Unauthorized and offline with an attention hint. statusText reports it as Needs action.
     */
    private val locked = ConnectedDevice("1A2B", DevicePlatform.ANDROID, "1A2B", "unauthorized", false, attentionHint = "Allow")
    /**
     * Equal to the Booted line that simulatorsAreReadFromSimctl parses, so that test can compare
     * it directly.
     */
    private val sim = ConnectedDevice("8A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D", DevicePlatform.IOS, "iPhone 15", "Booted", true, "iOS 17.0")

    @Test
    fun dialogFiltersAndCounts() {
        val list = listOf(phone, wifi, emulator, avd, locked)
        // Empty selection and no-op callbacks, so only rendering and the filter field are
        // exercised.
        rule.setContent { Column { deviceListContent(list, createSelectionCallbacks(emptySet(), {}, {}, {}, {}), {}, {}, {}) } }
        // Three of the five fixtures are online: phone, wifi and emulator. Offline devices get
        // their own Not running heading.
        rule.onNodeWithText("3 running · 5 in all").assertExists()
        rule.onNodeWithText("Not running").assertExists()
        assertEquals(5, rule.onAllNodesWithTag("devices.row").fetchSemanticsNodes().size)
        // pixel matches Pixel 8 and Pixel 7, leaving two rows. The summary still counts the whole
        // list, not the filtered rows.
        rule.onNodeWithContentDescription("Filter devices by name or ID").performTextInput("pixel")
        assertEquals(2, rule.onAllNodesWithTag("devices.row").fetchSemanticsNodes().size)
        rule.onNodeWithText("3 running · 5 in all").assertExists()
        // performTextInput appends, so the query becomes pixelzzz and nothing matches.
        rule.onNodeWithContentDescription("Filter devices by name or ID").performTextInput("zzz")
        rule.onNodeWithText("No devices match.").assertExists()
    }

    @Test
    fun bootAndShutDownHandTheRightIdToTheTool() {
        val booted = mutableListOf<String>()
        val stopped = mutableListOf<String>()
        // Boot must pass the AVD's id and shut-down the emulator's serial. The recorded lists
        // below check that each action uses the right field.
        rule.setContent { Column { DeviceList(listOf(emulator, avd), createSelectionCallbacks(emptySet(), {}, {}, { booted += it }, { stopped += it })) } }
        rule.onNodeWithContentDescription("Boot Tablet").performClick()
        rule.onNodeWithContentDescription("Shut down Pixel 7").performClick()
        assertEquals(listOf("Tablet"), booted)
        assertEquals(listOf("emulator-5554"), stopped)
    }

    @Test
    fun deviceToolsReadAndChangeTheDevices() {
        // The assertions that follow expect the five devices the stubs report after a refresh.
        Stubs.freshDevices()
        val list = DeviceTools.listDevices()
        assertEquals(5, list.size)
        // single fails unless exactly one device matches, so each lookup also rules out
        // duplicates.
        val unauthorized = list.single { it.state == "unauthorized" }
        assertFalse(unauthorized.isOnline)
        assertTrue(unauthorized.attentionHint != null)
        val running = list.single { it.serial == "emulator-5554" }
        // The AVD name and OS label come from the tools' output, not from a fixture.
        assertEquals("Pixel_7_API_34", running.avdName)
        assertEquals("Android 14", running.osLabel)
        // A stopped AVD is listed even though it is not running, with status Shut down.
        assertEquals("Shut down", statusText(list.single { it.avdName == "Tablet_API_33" }))

        // Boot, then shut down. The tablet is looked up again after booting because
        // shutdownEmulator takes the serial it has while running.
        DeviceTools.bootAvd("Tablet_API_33")
        val tablet = DeviceTools.listDevices().single { it.avdName == "Tablet_API_33" }
        assertTrue(tablet.isOnline)
        DeviceTools.shutdownEmulator(tablet.serial)
        assertFalse(DeviceTools.listDevices().single { it.avdName == "Tablet_API_33" }.isOnline)
    }

    @Test
    fun simulatorsAreReadFromSimctl() {
        // Each version header sets the OS label for the device lines under it. The bracketed state
        // decides isOnline: Booted is online, Shutdown is not.
        val out = "== Devices ==\n-- iOS 17.0 --\n    iPhone 15 (8A1B2C3D-4E5F-4A6B-8C7D-9E0F1A2B3C4D) (Booted)\n    iPad (1F2E3D4C-5B6A-4978-8695-A4B3C2D1E0F9) (Shutdown)\n"
        assertEquals(listOf(sim, ConnectedDevice("1F2E3D4C-5B6A-4978-8695-A4B3C2D1E0F9", DevicePlatform.IOS, "iPad", "Shutdown", false, "iOS 17.0")), DeviceTools.parseSimctl(out))
    }

    @Test
    fun helperRules() {
        val all = listOf(phone, wifi, emulator, avd, locked, sim)
        // A query that is blank after trimming keeps every device under Platform.ALL.
        assertEquals(all, filterDevices(all, Platform.ALL, "  "))
        assertEquals(listOf(sim), filterDevices(all, Platform.IOS, ""))
        // The query is trimmed and matched without regard to case, here against the phone's
        // serial.
        assertEquals(listOf(phone), filterDevices(all, Platform.ANDROID, " r5cw "))
        // Physical devices show their serial after the connection kind. Emulators and simulators
        // show only the kind.
        assertEquals("Android 14 · USB · R5CW30ABCDE", connectionKind(phone))
        assertEquals("Android 14 · Wi-Fi · adb-X-1._adb-tls-connect._tcp", connectionKind(wifi))
        assertEquals("Android 14 · Emulator", connectionKind(emulator))
        assertEquals("iOS 17.0 · Simulator", connectionKind(sim))
        // An online physical device is Connected, an online virtual one Running, an unauthorized
        // one Needs action, and an offline AVD Shut down.
        assertEquals(listOf("Connected", "Running", "Needs action", "Shut down"), listOf(phone, emulator, locked, avd).map(::statusText))
        // The emulator, AVD and simulator count as virtual. The phone and the unauthorized device
        // do not.
        assertEquals(listOf(false, true, true, false, true), listOf(phone, emulator, avd, locked, sim).map(::isVirtualDevice))
    }
}
