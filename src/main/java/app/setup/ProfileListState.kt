package app.setup

import androidx.compose.runtime.Composable
import ge.devtool.app.model.AppProfile

/**
 * Bundles the profile list's entries, selection, sorting, header, footer and callbacks.
 */
internal class ProfileListState(
    val profiles: List<AppProfile>,
    val items: List<DeviceFilter>,
    val selected: DeviceFilter?,
    val sorter: DeviceSettings?,
    val onIndexSelected: ((Int) -> Unit)?,
    val header: (@Composable () -> Unit)?,
    val footer: (@Composable () -> Unit)?,
    val config: ActionBarSlot,
)
