/*
 * Keeps one device's screen texts and installed app ids in state flows the UI collects, reading
 * them on IO coroutines in a scope the controller owns until close. ProfileListMapper then shapes
 * those texts for the panels and drops duplicates: ["OK", "OK", "Cancel"] gives the selectors
 * "\"OK\"" and "\"Cancel\"" and checks such as - assertVisible: "OK".
 */
package app.setup

import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.storage.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Reads one device's context: the texts on its screen through the in-app SDK ([screenTexts]) and
 * the app ids installed on it ([appIds]), the screen read again every two seconds. [reading] holds
 * while a read runs.
 */
class DeviceController(
    private val serial: String?,
    private val platform: DevicePlatform,
    private val isPhysicalIos: Boolean,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutableScreenTexts = MutableStateFlow<List<String>>(emptyList())
    private val mutableAppIds = MutableStateFlow<List<String>>(emptyList())
    val screenTexts: StateFlow<List<String>> = mutableScreenTexts
    val appIds: StateFlow<List<String>> = mutableAppIds
    val reading = MutableStateFlow(false)

    /**
     * With no serial nothing is read and the flows stay empty. Otherwise the loop reads only the
     * screen, a failed read clears it to empty, and the loop ends only when close cancels the
     * scope.
     */
    init {
        refresh()
        if (serial != null) scope.launch {
            while (true) {
                delay(2_000)
                mutableScreenTexts.value = runCatching { InAppSdk.connect(serial, platform).use { it.screen() } }.getOrDefault(emptyList())
            }
        }
    }

    fun refresh() {
        val serial = serial ?: return
        // Set before the launch so reading turns true at once; finally clears it whatever the
        // reads do.
        reading.value = true
        scope.launch {
            try {
                // Each read falls back to an empty list on failure, so one failing read doesn't
                // stop the other.
                mutableAppIds.value = runCatching { DeviceTools.appIds(serial, platform) }.getOrDefault(emptyList())
                mutableScreenTexts.value = runCatching { InAppSdk.connect(serial, platform).use { it.screen() } }.getOrDefault(emptyList())
            } catch (e: Exception) {
                AppLogger.w("DeviceController", "Couldn't read $serial", e)
            } finally {
                reading.value = false
            }
        }
    }

    fun close() = scope.cancel()
}

/** Turns the texts on a device's screen into the side panel's and the inspector's lists. */
object ProfileListMapper {
    /** The texts as shown. */
    fun toTexts(items: List<String>): List<String> = items.distinct()

    /** The texts as quoted selector values, what the inspector inserts. */
    fun toSelectors(items: List<String>): List<String> = items.distinct().map { "\"$it\"" }

    /** A visibility check step for each text. */
    fun toChecks(items: List<String>): List<String> = items.distinct().map { "- assertVisible: \"$it\"" }
}
