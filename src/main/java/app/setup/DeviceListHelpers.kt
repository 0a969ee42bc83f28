/*
 * Pure helpers for the device list: they filter devices by platform and search text, build
 * subtitle and status labels, and wire the boot and shutdown callbacks. createSelectionCallbacks
 * closes over the busy set and the four platform-specific actions. Each callback it returns routes
 * a ConnectedDevice to the matching action by platform and, when booting Android, by AVD name.
 */
package app.setup

import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform

/**
 * A device passes only if it matches the platform tab and, when the trimmed query is non-empty,
 * its display name or serial contains the query, ignoring case.
 */
fun filterDevices(
    devices: List<ConnectedDevice>,
    platform: Platform,
    query: String,
): List<ConnectedDevice> {
    // Because of the trim, a query of only spaces matches every device.
    val needle = query.trim()
    return devices.filter { device ->
        when (platform) {
            Platform.ALL -> true
            Platform.ANDROID -> device.platform == DevicePlatform.ANDROID
            Platform.IOS -> device.platform == DevicePlatform.IOS
        } &&
            (needle.isEmpty() ||
                device.displayName.contains(needle, ignoreCase = true) ||
                device.serial.contains(needle, ignoreCase = true))
    }
}

fun connectionKind(device: ConnectedDevice): String {
    // Serials with a port or an adb TLS service suffix are wireless connections.
    val kind =
        if (device.platform == DevicePlatform.IOS) {
            if (device.isPhysicalIos()) "USB" else "Simulator"
        } else if (device.isEmulator()) {
            "Emulator"
        } else if (device.serial.contains(':') ||
            device.serial.contains("._adb-tls-connect.")
        ) {
            "Wi-Fi"
        } else {
            "USB"
        }

    // Only non-emulator Android devices show their serial, and listOfNotNull drops a null osLabel;
    // for example a USB phone gives "osLabel · USB · serial" while an emulator gives "osLabel ·
    // Emulator".
    val serial =
        if (device.platform == DevicePlatform.ANDROID && !device.isEmulator()) device.serial else null
    return listOfNotNull(device.osLabel, kind, serial).joinToString(" · ")
}

/**
 * Branches are checked in order, so an online device reads Running or Connected even with an
 * attention hint; any other state is shown with its first letter capitalised.
 */
fun statusText(device: ConnectedDevice): String =
    when {
        device.isOnline && device.isEmulator() -> "Running"
        device.isOnline -> "Connected"
        device.attentionHint != null -> "Needs action"
        device.state.equals("Shutdown", ignoreCase = true) -> "Shut down"
        else -> device.state.replaceFirstChar { it.uppercase() }
    }

/**
 * An Android device counts as virtual by having an AVD name, not by isEmulator.
 */
fun isVirtualDevice(device: ConnectedDevice): Boolean =
    (device.platform == DevicePlatform.IOS && !device.isPhysicalIos()) ||
        (device.platform == DevicePlatform.ANDROID && device.avdName != null)

fun createSelectionCallbacks(
    busy: Set<String>,
    onBootSimulator: (String) -> Unit,
    onShutDownSimulator: (String) -> Unit,
    onBootAvd: (String) -> Unit,
    onShutDownEmulator: (String) -> Unit,
): DeviceSelectionCallbacks =
    DeviceSelectionCallbacks(
        isBusy = { device -> isBusy(busy, device) },
        onBoot = { device -> bootDevice(onBootSimulator, onBootAvd, device) },
        onShutDown = { device -> shutDownDevice(onShutDownSimulator, onShutDownEmulator, device) },
    )

/**
 * A device is busy if either its serial or its AVD name is in the set, so the set may hold
 * serials, AVD names or both.
 */
private fun isBusy(
    busy: Set<String>,
    device: ConnectedDevice,
): Boolean =
    device.serial in busy ||
        device.avdName?.let(busy::contains) == true

/**
 * iOS devices are booted by serial. Other devices without an AVD name are left unchanged.
 */
private fun bootDevice(
    onBootSimulator: (String) -> Unit,
    onBootAvd: (String) -> Unit,
    device: ConnectedDevice,
) {
    if (device.platform == DevicePlatform.IOS) {
        onBootSimulator(device.serial)
    } else {
        device.avdName?.let(onBootAvd)
    }
}

private fun shutDownDevice(
    onShutDownSimulator: (String) -> Unit,
    onShutDownEmulator: (String) -> Unit,
    device: ConnectedDevice,
) {
    if (device.platform == DevicePlatform.IOS) {
        onShutDownSimulator(device.serial)
    } else {
        // Android shutdown goes by serial, while Android boot goes by AVD name.
        onShutDownEmulator(device.serial)
    }
}
