package app.setup

import ge.devtool.app.model.DevicePlatform

/**
 * Bundles everything the side panel and the inspector need of one device into a single value:
 * the texts on its screen, as selectors and as checks, and the app ids installed on it.
 */
class DeviceListState(
    val controller: DeviceController,
    val platform: DevicePlatform,
    val physicalIos: Boolean,
    val screenTexts: List<String>,
    val appIds: List<String>,
    val selectors: List<String>,
    val checks: List<String>,
    val hasDevice: Boolean,
    val filesLoader: AppFilesLoader,
)
