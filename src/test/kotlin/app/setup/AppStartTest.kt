/*
 * UI tests that compose the whole App over an ActionDispatcher built from Stubs.example() and
 * drive it through test tags, visible text and Ctrl shortcuts. Besides checking the screen, tests
 * reload Project from the project's directory to confirm that actions were persisted to the
 * project file. The last test skips the UI and edits the project object directly before reloading
 * it.
 */
package app.setup

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.withKeyDown
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

/**
 * The opt-in covers performKeyInput and the key helpers that shortcut uses.
 */
@OptIn(ExperimentalTestApi::class)
class AppStartTest {
    @get:Rule
    val rule = createComposeRule()

    /** The window's content as the start composes it, on a copy of the example project. */
    private fun startApp(): ActionDispatcher {
        // Device stubs are refreshed before the app composes, so the first composition already
        // sees them.
        Stubs.freshDevices()
        // Returns the dispatcher so tests can read its project after driving the UI. setContent
        // may be called only once per rule, so each test calls startApp at most once.
        return ActionDispatcher(Stubs.example()).also { d -> rule.setContent { App(d) } }
    }

    @Test
    fun projectPanelOpensAUnitAsATab() {
        // Before any unit is open the editor shows placeholder text. Clicking the login row must
        // bring up the tab strip, a tab labelled exactly .ds, and the side panel.
        startApp()
        rule.onNodeWithTag("project.panel").assertExists()
        rule.onNodeWithText("Open a unit from the project panel").assertExists()
        rule.onNodeWithTag("project.unit.login").performClick()
        rule.onNodeWithTag("editor.tabs").assertExists()
        rule.onNodeWithText(".ds").assertExists()
        rule.onNodeWithTag("editor.sidePanel").assertExists()
    }

    /**
     * Holds left Ctrl while pressing key, and sends the chord through the project panel node.
     */
    private fun shortcut(key: Key) = rule.onNodeWithTag("project.panel").performKeyInput { withKeyDown(Key.CtrlLeft) { pressKey(key) } }

    @Test
    fun ctrlNAddsAUnitToTheProjectFileAndOpensIt() {
        val dispatcher = startApp()
        // The first Ctrl+N creates unit1. Reading it back from a freshly loaded Project shows it
        // reached the file, and its row appears and opens in the editor.
        shortcut(Key.N)
        assertEquals("unit1", Project(dispatcher.project.dir).units["unit1"]?.name)
        rule.onNodeWithTag("project.unit.unit1").assertExists()
        rule.onNodeWithTag("editor.empty").assertDoesNotExist()
        // A second Ctrl+N adds another unit. The total of 5 is the example project's 3 units, also
        // asserted in the last test, plus the two new ones.
        shortcut(Key.N)
        assertEquals(5, Project(dispatcher.project.dir).units.size)
    }

    @Test
    fun ctrlKSearchOpensWhatItsPickNames() {
        startApp()
        // Ctrl+K opens search, and a query with no hits shows the quoted empty-state message.
        shortcut(Key.K)
        rule.onNodeWithTag("search.input").performTextInput("zz")
        rule.onNodeWithText("Nothing matches \"zz\"").assertExists()
        // With checkout as the query, login.ds is filtered out. Clicking search.after opens the
        // inline flow with its header and closes the search overlay.
        rule.onNodeWithTag("search.input").performTextReplacement("checkout")
        rule.onNodeWithTag("search.login.ds").assertDoesNotExist()
        rule.onNodeWithTag("search.after").performClick()
        rule.onNodeWithText("Inline flow in Checkout scenario · 1 step").assertExists()
        rule.onNodeWithTag("search").assertDoesNotExist()
        // Cancel leaves the flow editor and returns to the empty editor.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithTag("editor.empty").assertExists()
        shortcut(Key.K)
        // The uppercase query still lists login.ds, so matching ignores case.
        rule.onNodeWithTag("search.input").performTextInput("LOG")
        rule.onNodeWithTag("search.login.ds").performClick()
        rule.onNodeWithTag("editor.empty").assertDoesNotExist()
    }

    @Test
    fun editsAreWrittenBackToTheProjectFile() {
        val project = Stubs.example()
        project.renameUnit("login", "sign-in")
        // The assertion below reads the value back as chains[nightly].params[setup].
        project.setParam("chain", "nightly", "setup", "- back\n")
        val again = Project(project.dir)
        // The rename changes only the name: the unit stays keyed under login, and the unit count
        // stays at 3.
        assertEquals("sign-in", again.units["login"]?.name)
        assertEquals("- back\n", again.chains["nightly"]?.params?.get("setup")?.value)
        assertEquals(3, again.units.size)
    }
}
