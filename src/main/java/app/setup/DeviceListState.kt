package app.setup

import ge.devtool.app.model.DevicePlatform

/**
 * Bundles everything one device list needs into a single value, with serials kept as plain
 * strings.
 */
class DeviceListState(
    val selection: DeviceController,
    val platform: DevicePlatform,
    val includeOffline: Boolean,
    val includedSerials: List<String>,
    val excludedSerials: List<String>,
    val selectedSerials: List<String>,
    val pendingSerials: List<String>,
    val showHints: Boolean,
    val options: AppFilesLoader,
)
