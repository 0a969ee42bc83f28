/*
 * Provides two RowScope composable lambdas for trailing slots: a refresh icon with a "Clear"
 * label, and a single overflow icon.
 */
package app.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.tightTextStyle

object TrailingActions {
    /**
     * Emits only the icon and text; the lambda sets no click handling, and spacing comes from the
     * receiving Row.
     */
    val clearAction: @Composable RowScope.() -> Unit = {
        Icon(ConductorIcons.refresh, size = 11.dp, tint = ConductorChromeTokens.textDim)
        Text("Clear", color = ConductorChromeTokens.text, style = tightTextStyle(fontSize = 12.sp))
    }

    /**
     * Only this icon sets a contentDescription, "Panels", because it has no visible text beside
     * it.
     */
    val moreAction: @Composable RowScope.() -> Unit = {
        Icon(ConductorIcons.more, size = 13.dp, tint = ConductorChromeTokens.text, contentDescription = "Panels")
    }
}
