/*
 * Renders the dialog's bottom bar, with keyboard hints on the left and the Cancel and Save & close
 * buttons pushed to the right edge. The run hint appears only when showRun is true. The buttons
 * only call the callbacks they are given.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.PrimaryActionButton
import ge.devtool.app.ui.fonts.AppFonts

@Composable
fun renderFooter(
    onCancel: () -> Unit,
    onSave: () -> Unit,
    showRun: Boolean,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(ConductorChromeTokens.bg2)
                .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "esc · close",
            color = ConductorChromeTokens.textMuted,
            fontSize = 11.sp,
            fontFamily = AppFonts.mono,
        )
        // The separator dot and the run hint are shown or hidden together.
        if (showRun) {
            Text("·", color = ConductorChromeTokens.textFaint, fontSize = 11.sp)
            Text(
                "⌘⏎ · run",
                color = ConductorChromeTokens.textMuted,
                fontSize = 11.sp,
                fontFamily = AppFonts.mono,
            )
        }
        // The weighted spacer takes all the remaining width, so the two buttons stay right-aligned
        // whatever width the hint texts take.
        Spacer(Modifier.weight(1f))
        GhostActionButton(label = "Cancel", onClick = onCancel)
        PrimaryActionButton(label = "Save & close", onClick = onSave)
    }
}
