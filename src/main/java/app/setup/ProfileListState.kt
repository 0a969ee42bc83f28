package app.setup

import androidx.compose.runtime.Composable
import ge.devtool.app.model.AppProfile

/**
 * Bundles the side panel's profiles, filters, settings, header, footer and name slot.
 */
internal class ProfileListState(
    val profiles: List<AppProfile>,
    val filters: List<DeviceFilter>,
    val selectedFilter: DeviceFilter?,
    val settings: DeviceSettings?,
    val onFilterSelected: ((Int) -> Unit)?,
    val header: (@Composable () -> Unit)?,
    val footer: (@Composable () -> Unit)?,
    val nameSlot: ActionBarSlot,
)
