/*
 * Groups the three per-device actions that the device list calls: busy check, boot and shutdown.
 */
package app.setup

import ge.devtool.app.model.ConnectedDevice

class DeviceSelectionCallbacks(
    val isBusy: (ConnectedDevice) -> Boolean,
    val onBoot: (ConnectedDevice) -> Unit,
    val onShutDown: (ConnectedDevice) -> Unit,
)
