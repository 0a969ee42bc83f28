/*
 * Describes one device reported by the device tools and classifies it. isEmulator counts any
 * AVD-backed device or a serial like "emulator-5554". isPhysicalIos counts every iOS serial that
 * isn't UUID-shaped as real hardware.
 */
package ge.devtool.app.model

/**
 * A device as the device tools report it: an Android device or AVD, or an iOS device or
 * simulator. [state] is the tool's own word ("device", "unauthorized", "Booted", "Shutdown").
 */
data class ConnectedDevice(
    val serial: String,
    val platform: DevicePlatform,
    val displayName: String,
    val state: String,
    val isOnline: Boolean,
    val osLabel: String? = null,
    val avdName: String? = null,
    val attentionHint: String? = null,
) {
    /** An Android emulator: an AVD, or what adb names `emulator-<port>`. */
    fun isEmulator(): Boolean = platform == DevicePlatform.ANDROID && (avdName != null || serial.startsWith("emulator-"))

    /** An iOS device that is not a simulator: simulators carry a UUID as their UDID. */
    fun isPhysicalIos(): Boolean = platform == DevicePlatform.IOS && !simulatorUdid.matches(serial)

    private companion object {
        // matches needs the whole serial to fit the 8-4-4-4-12 hex pattern, in either letter case,
        // so a UUID with extra text around it counts as physical.
        val simulatorUdid = Regex("[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}")
    }
}
