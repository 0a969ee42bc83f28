package app.setup

import ge.devtool.app.model.ConnectedDevice

/**
 * Internal, so only this module can create or read this state.
 */
internal class DevicePickerState(
    val devices: List<ConnectedDevice>,
    val loading: Boolean,
    val onRefresh: () -> Unit,
    val onSelect: (ConnectedDevice) -> Unit,
)
