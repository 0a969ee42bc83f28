/*
 * Supplies a composable lambda, held as a value, that draws one SetupPlatform as a small icon
 * followed by its label on one line.
 */
package app.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.Icon

object CommandKindRow {
    /**
     * Renders one SetupPlatform kind as a single row: the icon from platformIcon, then kind.label.
     */
    val rowContent: @Composable (SetupPlatform) -> Unit = { kind ->
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The tint is read from LocalContentColor, so the icon follows whatever content color
            // the caller provides.
            Icon(platformIcon(kind), size = 12.dp, tint = LocalContentColor.current)
            // maxLines = 1 keeps a long label from wrapping and growing the row.
            Text(kind.label, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
    }
}
