package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * Caller-supplied content slots and flags for one dialog section.
 */
class DeviceDialogSection(
    val compact: Boolean,
    val headerContent: @Composable () -> Unit,
    val expanded: Boolean,
    val actionsContent: @Composable (Dp) -> Unit,
    val enabled: Boolean,
    val footerContent: @Composable () -> Unit,
)
