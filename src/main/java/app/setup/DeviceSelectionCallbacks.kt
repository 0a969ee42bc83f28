package app.setup

import ge.devtool.app.model.ConnectedDevice

/**
 * Per-row device callbacks. Each one receives the device for that row.
 */
class DeviceSelectionCallbacks(
    val isSelected: (ConnectedDevice) -> Boolean,
    val onForget: (ConnectedDevice) -> Unit,
    val onOpen: (ConnectedDevice) -> Unit,
)
