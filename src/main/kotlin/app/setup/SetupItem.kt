/*
 * Describes one platform setup entry: required content, with optional label, leading and trailing
 * slots.
 */
package app.setup

import androidx.compose.runtime.Composable

class SetupItem(
    val kind: SetupPlatform,
    val label: String?,
    val leading: (@Composable () -> Unit)?,
    val content: @Composable () -> Unit,
    val trailing: (@Composable () -> Unit)? = null,
)
