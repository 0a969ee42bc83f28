/*
 * Gathers devices and app data by running the platform's command-line tools and parsing their text
 * output. listDevices merges adb's list, with extra details for each online device, with AVDs that
 * aren't running and, on hosts that support iOS, simulators. The boot and shutdown calls start or
 * stop a device, and the Android ones poll listDevices until the change shows. The file listers
 * and FileListFilter turn an app's data folder into sorted names.
 */
package app.setup

import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.storage.HostOs
import java.io.File
import java.util.concurrent.TimeUnit

/** Runs the device tools (`adb`, `emulator`, `xcrun simctl`) found on PATH. */
object DeviceTools {
    /** Runs [cmd] and returns its standard output; a failure or a time-out throws. */
    fun run(vararg cmd: String): String {
        // Standard error goes to its own pipe and is read only to build the failure message.
        val p = ProcessBuilder(*cmd).redirectError(ProcessBuilder.Redirect.PIPE).start()
        val out = p.inputStream.bufferedReader().readText()
        // readText blocks until the tool closes its output, so the 30-second wait starts only
        // after that; a tool still alive then is destroyed.
        if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroy()
        check(p.exitValue() == 0) { "${cmd.joinToString(" ")}: ${p.errorStream.bufferedReader().readText().trim()}" }
        return out
    }

    /** Every device the tools report: Android devices, AVDs not running, and simulators where iOS is supported. */
    fun listDevices(): List<ConnectedDevice> {
        // drop(1) skips the header line. Version and AVD name are asked only of online devices,
        // and each is left null if its command fails. An AVD name such as Pixel_7 becomes the
        // display name Pixel 7.
        val android = run("adb", "devices", "-l").lines().drop(1).mapNotNull { parseAdbLine(it) }.map { d ->
            if (!d.isOnline) d else d.copy(
                osLabel = runCatching { "Android " + run("adb", "-s", d.serial, "shell", "getprop", "ro.build.version.release").trim() }.getOrNull(),
                avdName = if (d.isEmulator()) runCatching { run("adb", "-s", d.serial, "emu", "avd", "name").lines().first().trim() }.getOrNull() else null,
            ).let { if (it.avdName != null) it.copy(displayName = it.avdName.replace('_', ' ')) else it }
        }
        val running = android.mapNotNull { it.avdName }.toSet()
        // Running AVDs are dropped by name because adb already lists them; a failing emulator tool
        // gives no AVDs.
        val avds = runCatching { run("emulator", "-list-avds").lines().map { it.trim() }.filter { it.isNotEmpty() } }.getOrDefault(emptyList())
            .filter { it !in running }
            .map { ConnectedDevice(it, DevicePlatform.ANDROID, it.replace('_', ' '), "Shutdown", false, avdName = it) }
        // A failing simctl call throws out of listDevices.
        val simulators = if (HostOs.supportsIos) parseSimctl(run("xcrun", "simctl", "list", "devices")) else emptyList()
        return android + avds + simulators
    }

    /** One line of `adb devices -l`: serial, state, then `key:value` pairs. */
    fun parseAdbLine(line: String): ConnectedDevice? {
        // Example: "emulator-5554 device model:Pixel_7" gives serial emulator-5554, state device,
        // model Pixel 7, online. Blank or one-word lines give null, and a line without model: is
        // named by its serial.
        val parts = line.trim().split(Regex("\\s+"))
        if (parts.size < 2 || line.isBlank()) return null
        val (serial, state) = parts
        val model = parts.firstOrNull { it.startsWith("model:") }?.removePrefix("model:")?.replace('_', ' ')
        return ConnectedDevice(
            serial, DevicePlatform.ANDROID, model ?: serial, state, state == "device",
            attentionHint = if (state == "unauthorized") "Allow USB debugging on the device to use it" else null,
        )
    }

    /** `xcrun simctl list devices`: runtime headers, then `Name (UDID) (State)` lines. */
    fun parseSimctl(out: String): List<ConnectedDevice> {
        var runtime: String? = null
        // A row needs leading space, a 36-character hex-and-dash UDID and a one-word state. Header
        // lines don't match, and because lines are read in order, each row takes the runtime of
        // the last header above it.
        val row = Regex("^\\s+(.+) \\(([0-9A-Fa-f-]{36})\\) \\((\\w+)\\)")
        return out.lines().mapNotNull { line ->
            if (line.startsWith("-- ")) runtime = line.removePrefix("-- ").removeSuffix(" --")
            row.find(line)?.destructured?.let { (name, udid, state) ->
                ConnectedDevice(udid, DevicePlatform.IOS, name, state, state == "Booted", runtime)
            }
        }
    }

    /** Starts the AVD and waits (a minute at most) until adb lists it running. */
    fun bootAvd(name: String) {
        ProcessBuilder("emulator", "-avd", name).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        // awaitDevices gives up silently after a minute, so this can return before the AVD is
        // online.
        awaitDevices { list -> list.any { it.avdName == name && it.isOnline } }
    }

    /** Stops the running emulator and waits until adb no longer lists it. */
    fun shutdownEmulator(serial: String) {
        run("adb", "-s", serial, "emu", "kill")
        awaitDevices { list -> list.none { it.serial == serial } }
    }

    fun bootSimulator(udid: String) { run("xcrun", "simctl", "boot", udid) }

    fun shutdownSimulator(udid: String) { run("xcrun", "simctl", "shutdown", udid) }

    /** The app ids installed on the device (third-party packages on Android). */
    fun appIds(serial: String, platform: DevicePlatform): List<String> = when (platform) {
        DevicePlatform.ANDROID -> run("adb", "-s", serial, "shell", "pm", "list", "packages", "-3").lines()
            .filter { it.startsWith("package:") }.map { it.removePrefix("package:").trim() }
        DevicePlatform.IOS -> emptyList()
    }

    /**
     * Polls the full device list every 500 ms until done holds or 60 seconds pass, without
     * reporting which.
     */
    private fun awaitDevices(done: (List<ConnectedDevice>) -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end && !done(listDevices())) Thread.sleep(500)
    }
}

/** Lists an app's data folder on an Android device through `run-as`. */
object AndroidFileLister {
    fun listFiles(serial: String, appId: String): List<String> =
        DeviceTools.run("adb", "-s", serial, "shell", "run-as", appId, "ls").lines()
}

/** Lists an app's data folder on an iOS simulator; a physical device's folder can't be listed. */
object IosFileLister {
    fun listFiles(serial: String, physical: Boolean, appId: String): List<String> {
        check(!physical) { "app files of a physical iOS device can't be listed" }
        val dir = File(DeviceTools.run("xcrun", "simctl", "get_app_container", serial, appId, "data").trim())
        return dir.list()?.toList() ?: error("no folder $dir")
    }
}

/** Keeps the names worth showing from a folder listing: no blanks, no hidden names; sorted. */
object FileListFilter {
    fun filter(names: List<String>): List<String> = names.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith(".") }.sorted()
}
