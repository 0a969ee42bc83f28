/*
 * Defines the step commands a flow can insert and the panel that offers them. CommandRegistry
 * builds its list once, grouped by category, with each item's snippet ready to insert as a step
 * line. CommandsPanel draws the groups of CommandCatalog, each with a coloured dot and its name.
 * It lists their items beneath and passes a clicked item to onItemClick, while the close button
 * calls onDismiss.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.IconActionButton
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/** A flow command: its [snippet] is the step line it inserts. */
data class CommandItem(val id: String, val name: String, val category: String, val snippet: String)

/** The commands a flow can use, by category. */
object CommandRegistry {
    /**
     * Each pair is a name and its default argument, and the name doubles as the id. An empty
     * argument gives a bare step, else the name and argument after a colon: "wait" to "1000" gives
     * "- wait: 1000" and "stopApp" gives "- stopApp", each ending in a newline.
     */
    private fun group(category: String, vararg commands: Pair<String, String>) =
        commands.map { (name, arg) -> CommandItem(name, name, category, if (arg.isEmpty()) "- $name\n" else "- $name: $arg\n") }

    /**
     * Groups join in this order, so the list runs from App Lifecycle to Device; a quoted empty
     * argument leaves "" for the user to fill in.
     */
    val items: List<CommandItem> = group("App Lifecycle", "launchApp" to "", "stopApp" to "", "clearState" to "", "openLink" to "\"\"") +
        group("Tap & Gesture", "tap" to "\"\"", "longPress" to "\"\"", "doubleTap" to "\"\"", "swipe" to "left", "scroll" to "",
            "scrollTo" to "\"\"", "drag" to "\"\"", "pinchIn" to "", "pinchOut" to "") +
        group("Input", "type" to "\"\"", "erase" to "1", "clearText" to "", "val" to "\"\"", "copyText" to "\"\"", "paste" to "",
            "setClipboard" to "\"\"") +
        group("Wait", "waitFor" to "\"\"", "waitUntilGone" to "\"\"", "wait" to "1000", "waitForAnimations" to "", "waitForIdle" to "") +
        group("Assertions", "assertVisible" to "\"\"", "assertNotVisible" to "\"\"", "assertText" to "\"\"", "assertEnabled" to "\"\"",
            "assertDisabled" to "\"\"", "assertChecked" to "\"\"", "assertNotChecked" to "\"\"", "assertFocused" to "\"\"",
            "assertCount" to "\"\"", "assertThat" to "\"\"") +
        group("Navigation", "back" to "", "pressKey" to "Enter", "hideKeyboard" to "", "screenshot" to "\"\"") +
        group("Device", "setOrientation" to "portrait", "setLocation" to "\"\"", "setPermissions" to "\"\"", "setFontScale" to "1.0",
            "airplaneMode" to "off")
}

/** The commands panel: the catalogue's groups in its order and colours; a click hands the item on. */
@Composable
fun CommandsPanel(onItemClick: (CommandItem) -> Unit, onDismiss: () -> Unit, enabled: Boolean = true) {
    // Fixed to the chrome panel width and the full height, so the command list scrolls inside it
    // rather than growing the panel.
    Column(Modifier.uiId("editor.commands").width(ConductorChromeTokens.panelWidth).fillMaxHeight().background(ConductorChromeTokens.bg1)) {
        Row(Modifier.fillMaxWidth().padding(start = 12.dp, end = 4.dp, top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Commands", Modifier.weight(1f), color = ConductorChromeTokens.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            IconActionButton(icon = ConductorIcons.close, contentDescription = "Close", size = 12.dp, onClick = onDismiss)
        }
        // rememberScrollState keeps the scroll position across recompositions.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 8.dp)) {
            for (group in CommandCatalog.groups) {
                val color = group.color
                Row(Modifier.padding(start = 12.dp, top = 10.dp, bottom = 2.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A 7 dp dot clipped to a circle, in the same colour as the group's name.
                    Box(Modifier.size(7.dp).clip(CircleShape).background(color))
                    Text(group.name, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                }
                for (item in group.items) {
                    // When enabled is false the rows ignore clicks and turn muted, but stay
                    // listed.
                    Text(
                        item.name,
                        Modifier.fillMaxWidth().clickable(enabled = enabled) { onItemClick(item) }.padding(horizontal = 24.dp, vertical = 3.dp),
                        color = if (enabled) ConductorChromeTokens.text else ConductorChromeTokens.textMuted,
                        fontSize = 12.sp,
                        fontFamily = AppFonts.mono,
                    )
                }
            }
        }
    }
}
