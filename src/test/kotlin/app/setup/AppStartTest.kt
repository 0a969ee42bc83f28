package app.setup

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class AppStartTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun projectPanelOpensAUnitAsATab() {
        Stubs.freshDevices()
        val dispatcher = ActionDispatcher(Stubs.example())
        rule.setContent { App(dispatcher) }
        rule.onNodeWithTag("project.panel").assertExists()
        rule.onNodeWithText("Open a unit from the project panel").assertExists()
        rule.onNodeWithTag("project.unit.login").performClick()
        rule.onNodeWithTag("editor.tabs").assertExists()
        rule.onNodeWithText(".ds").assertExists()
        rule.onNodeWithTag("editor.sidePanel").assertExists()
    }

    @Test
    fun editsAreWrittenBackToTheProjectFile() {
        val project = Stubs.example()
        project.renameUnit("login", "sign-in")
        project.setParam("chain", "nightly", "setup", "- back\n")
        val again = Project(project.dir)
        assertEquals("sign-in", again.units["login"]?.name)
        assertEquals("- back\n", again.chains["nightly"]?.params?.get("setup")?.value)
        assertEquals(3, again.units.size)
    }
}
