package app.setup

import ge.devtool.app.model.ConnectedDevice

/**
 * Private, so only this file can create or read this state.
 */
private class DeviceListState2(
    val devices: List<ConnectedDevice>,
    val loading: Boolean,
    val onRefresh: () -> Unit,
    val onSelect: (ConnectedDevice) -> Unit,
)
