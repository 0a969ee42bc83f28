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
 * Reads one device's context: the texts on its screen through the in-app SDK ([items]) and the
 * app ids installed on it ([serials]), the screen read again every two seconds. [paused] holds
 * while a read runs.
 */
class DeviceController(
    private val serial: String?,
    private val platform: DevicePlatform,
    private val isPhysicalIos: Boolean,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutableItems = MutableStateFlow<List<String>>(emptyList())
    private val mutableSerials = MutableStateFlow<List<String>>(emptyList())
    val items: StateFlow<List<String>> = mutableItems
    val serials: StateFlow<List<String>> = mutableSerials
    val paused = MutableStateFlow(false)

    init {
        refresh()
        if (serial != null) scope.launch {
            while (true) {
                delay(2_000)
                mutableItems.value = runCatching { InAppSdk.connect(serial, platform).use { it.screen() } }.getOrDefault(emptyList())
            }
        }
    }

    fun refresh() {
        val serial = serial ?: return
        paused.value = true
        scope.launch {
            try {
                mutableSerials.value = runCatching { DeviceTools.appIds(serial, platform) }.getOrDefault(emptyList())
                mutableItems.value = runCatching { InAppSdk.connect(serial, platform).use { it.screen() } }.getOrDefault(emptyList())
            } catch (e: Exception) {
                AppLogger.w("DeviceController", "Couldn't read $serial", e)
            } finally {
                paused.value = false
            }
        }
    }

    fun close() = scope.cancel()
}

/** Turns the texts on a device's screen into the side panel's and the inspector's lists. */
object ProfileListMapper {
    /** The texts as shown. */
    fun toSerials(items: List<String>): List<String> = items.distinct()

    /** The texts as quoted selector values, what the inspector inserts. */
    fun toLabels(items: List<String>): List<String> = items.distinct().map { "\"$it\"" }

    /** A visibility check step for each text. */
    fun toProfiles(items: List<String>): List<String> = items.distinct().map { "- assertVisible: \"$it\"" }
}
