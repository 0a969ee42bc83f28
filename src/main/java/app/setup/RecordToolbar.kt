package app.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ge.devtool.app.ui.chrome.ConductorButton
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.uiId

/** Composable content for the editor toolbar's Record button. */
object RecordToolbar {

    /** A muted device glyph whose content description explains why recording is unavailable. */
    private val recordHint: @Composable RowScope.() -> Unit = {
        Icon(
            ConductorIcons.device, size = 13.dp, tint = ConductorChromeTokens.textMuted,
            contentDescription = "Record needs a device on the in-app SDK driver",
        )
    }

    /** The disabled Record button with a no-op click. */
    val recordButton: @Composable () -> Unit = {
        ConductorButton(
            onClick = {},
            enabled = false,
            content = recordHint,
            modifier = Modifier.uiId("editor.toolbar.record"),
        )
    }

}
