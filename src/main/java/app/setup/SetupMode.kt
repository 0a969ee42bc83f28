/*
 * Options shows a SetupItem's trailing content, Manual its leading; either may be null.
 */
package app.setup

import androidx.compose.runtime.Composable

internal enum class SetupMode(val label: String) {
    Options("Options"),
    Manual("Manual setup");

    fun contentFor(item: SetupItem): (@Composable () -> Unit)? = when (this) {
        Options -> item.trailing
        Manual -> item.leading
    }
}
