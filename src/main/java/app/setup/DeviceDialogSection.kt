/*
 * Holds three dialog sections, each a visibility flag paired with its composable content; only the
 * inspector content takes a Dp argument.
 */
package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

class DeviceDialogSection(
    val showCommands: Boolean,
    val commandsContent: @Composable () -> Unit,
    val showInspector: Boolean,
    val inspectorContent: @Composable (Dp) -> Unit,
    val showRecorder: Boolean,
    val recorderContent: @Composable () -> Unit,
)
