/*
 * Holds the editor's Compose state and does device and run work on daemon threads. refreshDevices
 * and deviceAction read and change the device list. run walks a unit's steps through InAppSdk,
 * while step, pause, resume and stop steer it through the shared current Run, whose volatile
 * fields the worker polls. run stops any earlier run first, so only one run is current at a time.
 * The UI reads items and modes by unit id and calls in through handlers and actions.
 */
package app.setup

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.storage.AppLogger
import ge.devtool.app.storage.Settings
import kotlin.concurrent.thread

/** What the flow editor's header says under a unit's title. */
class StepMeta(val description: String)

/** The editor's handlers, by the ids they act on. */
class EditorHandlers(
    val onUnitName: (String, String) -> Unit,
    val onInlineParam: (String, String, String, String) -> Unit,
    val onChainParam: (String, String, String, String) -> Unit,
    val onFilterSelected: (String, Int) -> Unit,
    val onReload: () -> Unit,
    val onDeviceSelected: (ConnectedDevice) -> Unit,
    val onRun: (String) -> Unit,
    val onStop: (String) -> Unit,
    val onStep: (String) -> Unit,
    val onStepEvent: (String, () -> Unit) -> () -> Unit,
)

class EditorActions(val onRun: (String) -> Unit)

/**
 * The one source of the project's units and flows, the device list and the selected device, the
 * run state of each unit and the handlers that change them. A run sends each step of the unit's
 * flow to the selected device's in-app SDK in turn.
 */
class ActionDispatcher(val project: Project) {
    var devices by mutableStateOf(emptyList<ConnectedDevice>())
        private set
    var device by mutableStateOf<ConnectedDevice?>(null)
        private set
    /** True while the device list is read again. */
    var refreshing by mutableStateOf(false)
        private set
    /** The label of the last action done through [EditorHandlers.onStepEvent]. */
    var activity by mutableStateOf<String?>(null)
        private set
    val busy = mutableStateListOf<String>()
    val items = mutableStateMapOf<String, StepDetail>()
    private val modes = mutableStateMapOf<String, EditorMode>()
    val filters = listOf("On screen", "Selectors", "Checks", "Apps", "Files").map { DeviceFilter(it) }
    var selectedFilter by mutableStateOf<DeviceFilter?>(filters.first())
        private set
    /**
     * The Android port is fixed at 7755. The iOS port comes from settings, else 7756; a setting
     * that isn't a whole number makes toInt throw while this object is built.
     */
    val deviceSettings = DeviceSettings(7755, Settings.value("sdk.ios.port")?.toInt() ?: 7756)

    fun unit(id: String): ProjectUnit? = project.units[id]

    fun stepMeta(id: String): StepMeta? = unit(id)?.let { StepMeta(it.root) }

    fun inline(id: String): FlowParams? = project.inlines[id]

    fun chain(id: String): FlowParams? = project.chains[id]

    fun unitMode(id: String): EditorMode = modes[id] ?: EditorMode.Default

    /**
     * The worker's gate: while paused, a step passes only when allowance is above zero, and each
     * step spends one, so allowance 1 lets exactly one step through.
     */
    private class Run(val unitId: String, @Volatile var paused: Boolean, @Volatile var allowance: Int) {
        @Volatile var stopped = false
    }

    @Volatile private var current: Run? = null

    fun refreshDevices() {
        refreshing = true
        thread(isDaemon = true) {
            // A failed listing keeps the old list. The selection stays on the same serial if it is
            // still listed online, else falls to the first online device, else null: with A
            // selected but gone offline and B online, B is selected.
            val list = runCatching { DeviceTools.listDevices() }.onFailure { AppLogger.w("Devices", "Couldn't list devices", it) }.getOrDefault(devices)
            devices = list
            val selected = device?.serial?.let { s -> list.firstOrNull { it.serial == s && it.isOnline } } ?: list.firstOrNull { it.isOnline }
            device = selected
            refreshing = false
            RecorderStore.probe(selected)
        }
    }

    fun selectDevice(d: ConnectedDevice) {
        device = d
        thread(isDaemon = true) { RecorderStore.probe(d) }
    }

    /** Runs [action] on a worker with [key] marked busy, then lists the devices again. */
    fun deviceAction(key: String, action: () -> Unit) {
        // busy is a list, so the same key started twice is held twice, and each finished action
        // removes one entry.
        busy += key
        thread(isDaemon = true) {
            runCatching(action).onFailure { AppLogger.w("Devices", "Device action on $key failed", it) }
            busy -= key
            refreshDevices()
        }
    }

    /** Runs the unit's flow; [step] runs only its first step, then holds. */
    fun run(unitId: String, step: Boolean = false) {
        // Stopping first marks the previous run stopped; its worker sees this before its next
        // step, once any step in flight returns.
        stop()
        val target = device
        val steps = StepCounter.steps(project.flow(unitId))
        val run = Run(unitId, paused = step, allowance = if (step) 1 else 0)
        current = run
        modes[unitId] = EditorMode.EDITING
        // Index -1 with empty lists means started but no step yet; the loop also ends if clear
        // removes this entry.
        items[unitId] = StepDetail(-1, emptyList(), emptyList(), false)
        thread(isDaemon = true, name = "run-$unitId") {
            var failed = false
            try {
                checkNotNull(target) { "no device selected" }
                InAppSdk.connect(target.serial, target.platform).use { sdk ->
                    for ((i, text) in steps.withIndex()) {
                        // Example: step mode starts with allowance 1, so step 0 runs and allowance
                        // drops to 0; the loop then sleeps in 40 ms turns until step adds one,
                        // resume lifts the hold, or stop ends it.
                        while (run.paused && run.allowance == 0 && !run.stopped) Thread.sleep(40)
                        if (run.stopped) break
                        if (run.allowance > 0) run.allowance--
                        val detail = items[unitId] ?: break
                        items[unitId] = detail.copy(index = i, items = detail.items + text)
                        val why = sdk.step(text)
                        // sdk.step returns null on success or the reason for a failure; either way
                        // a note is added, and a failure ends the run.
                        items[unitId] = items[unitId]!!.let { it.copy(notes = it.notes + if (why == null) "✅ $text" else "❌ $text: $why") }
                        if (why != null) { failed = true; break }
                    }
                }
            } catch (e: Exception) {
                failed = true
                // A connection failure or a missing device lands here, and the entry is recreated
                // if clear removed it.
                items[unitId] = (items[unitId] ?: StepDetail(-1, emptyList(), emptyList(), false)).let { it.copy(notes = it.notes + "❌ ${e.message}") }
            }
            // Only the worker whose Run is still current clears it, so an older worker ending late
            // leaves a newer run alone.
            if (current === run) current = null
            // confirmed only when every step passed and nothing stopped the run; a stopped run
            // ends in REVIEW, a finished or failed one in DONE.
            items[unitId]?.let { items[unitId] = it.copy(confirmed = !failed && !run.stopped) }
            modes[unitId] = if (run.stopped) EditorMode.REVIEW else EditorMode.DONE
        }
    }

    fun stop() { current?.stopped = true }

    /** One more step of the held run, or a new run held after its first step. */
    fun step(unitId: String) {
        val run = current
        // Stepping a run that goes freely holds it after one more step; a request for any other
        // unit starts a fresh held run.
        if (run != null && run.unitId == unitId) { run.paused = true; run.allowance++ } else run(unitId, step = true)
    }

    fun pause() { current?.paused = true }

    fun resume() { current?.let { it.allowance = 0; it.paused = false } }

    fun restart(unitId: String) = run(unitId)

    fun reset(unitId: String) { stop(); modes[unitId] = EditorMode.Default }

    fun clear(unitId: String) { items.remove(unitId); modes[unitId] = EditorMode.Default }

    val handlers = EditorHandlers(
        onUnitName = { id, name -> project.renameUnit(id, name) },
        onInlineParam = { id, key, _, value -> project.setParam("inline", id, key, value) },
        onChainParam = { id, key, _, value -> project.setParam("chain", id, key, value) },
        onFilterSelected = { _, index -> selectedFilter = filters.getOrNull(index) },
        onReload = ::refreshDevices,
        onDeviceSelected = ::selectDevice,
        onRun = { run(it) },
        onStop = { stop() },
        onStep = ::step,
        onStepEvent = { label, action -> { activity = label; action() } },
    )

    val actions = EditorActions(onRun = { run(it) })
}
