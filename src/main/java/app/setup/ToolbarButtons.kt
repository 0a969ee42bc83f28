package app.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon

/** Contents of the Command and Inspector toolbar buttons. */
object ToolbarButtons {

    /** "+ Command" — a bold teal + and a label. */
    val commandButtonContent: @Composable RowScope.() -> Unit = {
        Text("+", color = ConductorChromeTokens.teal, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text("Command", color = ConductorChromeTokens.text, fontSize = 11.sp)
    }

    /** The inspect icon and an "Inspector" label. */
    val inspectorButtonContent: @Composable RowScope.() -> Unit = {
        Icon(ConductorIcons.Inspect, size = 12.dp, tint = ConductorChromeTokens.text)
        Text("Inspector", color = ConductorChromeTokens.text, fontSize = 11.sp)
    }
}
