package app.setup

import ge.devtool.app.model.DevicePlatform

/**
 * The device whose app files [AppFilesLoader] lists: its serial, its platform and whether it is
 * a physical iOS device.
 */
data class AppFilesDevice(val serial: String, val platform: DevicePlatform, val physicalIos: Boolean)
