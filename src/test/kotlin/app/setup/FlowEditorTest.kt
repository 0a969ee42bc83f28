/*
 * Tests for the flow editor that showFlowEditor opens on units, inline flows and chain parameters.
 * Edits are written to the project file while typing, which the tests see by reloading Project
 * from disk. Cancel writes the original value back, and Save & close keeps the edit. Other tests
 * cover step counting and header text, the Ctrl+Enter run shortcut, building a step from the
 * command list and inspector, and inserting text at the caret.
 */
package app.setup

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class FlowEditorTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun parameterEditsLiveAndCancelRestores() {
        Stubs.freshDevices()
        val d = ActionDispatcher(Stubs.example())
        // Holding the ref in state lets the test switch which flow is shown, and onBack clears it
        // to close the editor.
        val ref = androidx.compose.runtime.mutableStateOf<FlowRef?>(FlowRef.InlineRef("checkout", "after"))
        rule.setContent { ref.value?.let { showFlowEditor(d, it, onBack = { ref.value = null }) } }
        rule.onNodeWithText("Inline flow in Checkout scenario · 1 step").assertExists()
        // The two-step text reaches the file before any button is pressed, and the header count
        // changes to 2.
        rule.onNodeWithText("- stopApp", substring = true).performTextReplacement("- back\n- back\n")
        assertEquals("- back\n- back\n", Project(d.project.dir).inlines["checkout"]!!.params["after"]!!.value)
        rule.onNodeWithText("Inline flow in Checkout scenario · 2 steps").assertExists()
        // Cancel puts the one-step value back on disk.
        rule.onNodeWithText("Cancel").performClick()
        assertEquals("- stopApp\n", Project(d.project.dir).inlines["checkout"]!!.params["after"]!!.value)

        // Switching to a chain parameter reuses the same composition. This time Save & close keeps
        // the edit.
        ref.value = FlowRef.ChainRef("nightly", "setup")
        rule.onNodeWithText("- launchApp", substring = true).performTextReplacement("- back\n")
        rule.onNodeWithText("Save & close").performClick()
        assertEquals("- back\n", Project(d.project.dir).chains["nightly"]!!.params["setup"]!!.value)
    }

    @Test
    fun unitNameEditsLiveAndCancelRestores() {
        Stubs.freshDevices()
        val d = ActionDispatcher(Stubs.example())
        val open = androidx.compose.runtime.mutableStateOf(true)
        // The custom settings show both SDK ports in the editor text.
        rule.setContent { if (open.value) showFlowEditor(d, FlowRef.UnitRef("login"), onBack = { open.value = false }, settings = DeviceSettings(7001, 7002)) }
        rule.onNodeWithText("SDK ports 7001 / 7002", substring = true).assertExists()
        // The typed text lands at the start of the field, giving 2login, and the dispatcher's unit
        // reflects it at once.
        rule.onNodeWithTag("editor.unitName").performTextInput("2")
        assertEquals("2login", d.unit("login")!!.name)
        // Cancel writes login back. waitForIdle lets the editor leave composition, so reopening it
        // starts from the restored name.
        rule.onNodeWithText("Cancel").performClick()
        assertEquals("login", Project(d.project.dir).units["login"]!!.name)
        rule.waitForIdle()
        open.value = true
        rule.onNodeWithTag("editor.unitName").performTextInput("x")
        rule.onNodeWithText("Save & close").performClick()
        assertEquals("xlogin", Project(d.project.dir).units["login"]!!.name)
    }

    @Test
    fun describeFlowAndStepCount() {
        // The comment line is not counted and the indented step is, giving 2.
        assertEquals(2, StepCounter.count("- launchApp\n# note\n  - tap: \"A\"\n"))
        // The unit header shows root when it is null and uses the singular for one step. The
        // inline and chain headers use the plural for 0 and 3.
        assertEquals("Unit · root · 1 step", describeFlow(FlowRef.UnitRef("u"), null, 1, null))
        assertEquals("Inline flow in scenario · 0 steps", describeFlow(FlowRef.InlineRef("i", "k"), null, 0, null))
        assertEquals("Inline flow in chain · 3 steps", describeFlow(FlowRef.ChainRef("c", "k"), "r", 3, null))
    }

    /**
     * The opt-in covers the KeyEvent constructor used to build events directly.
     */
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class)
    @Test
    fun enterShortcutRunsOnlyAUnitWithCtrlOnKeyDown() {
        Stubs.freshDevices()
        val d = ActionDispatcher(Stubs.example())
        fun key(type: KeyEventType, key: Key, ctrl: Boolean) = KeyEvent(key, type, isCtrlPressed = ctrl)
        val unit = EnterKeyHandler(FlowRef.UnitRef("login"), d)
        // Key-up, Enter without Ctrl, Ctrl with another key, and Ctrl+Enter on an inline flow are
        // all refused, and none of them start a run.
        assertFalse(unit(key(KeyEventType.KeyUp, Key.Enter, true)))
        assertFalse(unit(key(KeyEventType.KeyDown, Key.Enter, false)))
        assertFalse(unit(key(KeyEventType.KeyDown, Key.A, true)))
        assertFalse(EnterKeyHandler(FlowRef.InlineRef("checkout", "after"), d)(key(KeyEventType.KeyDown, Key.Enter, true)))
        assertTrue(d.items.isEmpty())
        // Only Ctrl+Enter on key-down for a unit is consumed, and it starts a run recorded under
        // login.
        assertTrue(unit(key(KeyEventType.KeyDown, Key.Enter, true)))
        assertEquals(setOf("login"), d.items.keys)
    }

    @Test
    fun commandThenInspectorPickMakesOneStep() {
        Stubs.freshDevices()
        Stubs.startSdk()
        val phone = ConnectedDevice("R5CW30ABCDE", DevicePlatform.ANDROID, "Galaxy S23", "device", true)
        // A launchApp step is sent over a connection that use closes before the editor opens.
        InAppSdk.connect(phone.serial, phone.platform).use { it.step("launchApp") }
        val d = ActionDispatcher(Stubs.example()).apply { selectDevice(phone) }
        rule.setContent { showFlowEditor(d, FlowRef.InlineRef("checkout", "after"), onBack = {}) }
        rule.onNodeWithText("Command").performClick()
        rule.onNodeWithText("tap").performClick()
        rule.onNodeWithText("Inspector").performClick()
        // The inspector fills in asynchronously, so the test waits up to 10 s for the label to
        // appear.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("\"Email\"").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("\"Email\"").performClick()
        // Choosing tap, then a label in the inspector, adds one tap step ahead of the existing
        // stopApp.
        assertEquals("- tap: \"Email\"\n- stopApp\n", Project(d.project.dir).inlines["checkout"]!!.params["after"]!!.value)
    }

    @Test
    fun insertTextGoesInAtTheCaret() {
        // Caret 5 falls just after the dash of the second line, so X goes in there and the caret
        // moves past it to 6.
        val slot = ActionBarSlot().apply { caret = 5 }
        var text = ""
        insertText(slot, "- a\n- b\n", "X", { text = it })
        assertEquals("- a\n-X b\n", text)
        assertEquals(6, slot.caret)
        // A caret past the end appends at the end.
        slot.caret = 99
        insertText(slot, "ab", "!", { text = it })
        assertEquals("ab!", text)
        // Caret 8 sits between the empty quotes. The quoted value replaces that empty pair instead
        // of nesting inside it, and the caret ends after the closing quote at 10.
        slot.caret = 8
        insertText(slot, "- tap: \"\"\n", "\"A\"", { text = it })
        assertEquals("- tap: \"A\"\n", text)
        assertEquals(10, slot.caret)
    }
}
