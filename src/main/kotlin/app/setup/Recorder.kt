/*
 * Records flows from a device through its in-app SDK. RecorderStore probes the selected device and
 * publishes, for each platform, whether that SDK answers. PanelState runs one session. open moves
 * it from IDLE to STARTING and starts a daemon thread that connects and streams steps, switching
 * to RECORDING once the SDK accepts. Each step is appended to the session text as a dash line.
 * release closes the connection, which ends the thread's read loop, and returns to IDLE with the
 * text dropped. FileViewer collects the session state to show the text, and
 * rememberConfirmedAction asks before releasing.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.storage.AppLogger
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.PrimaryActionButton
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.concurrent.thread

/**
 * IDLE goes to STARTING on open, then RECORDING once the SDK accepts, then STOPPING while release
 * closes the connection, then back to IDLE.
 */
enum class RecorderPhase { IDLE, STARTING, RECORDING, STOPPING }

enum class AndroidRecorderStatus { UNKNOWN, NO_DRIVER, IN_APP_SDK }

enum class IosRecorderStatus { UNKNOWN, NO_DRIVER, IN_APP_SDK }

/** Which recorder driver each platform's selected device offers. */
class RecorderDriverState(private val android: AndroidRecorderStatus, private val ios: IosRecorderStatus) {
    fun androidStatus() = android

    fun iosStatus() = ios
}

/** Knows whether the selected device's in-app SDK answers, the only driver that records. */
object RecorderStore {
    /**
     * Both platforms start as UNKNOWN until probed.
     */
    private val state = MutableStateFlow(RecorderDriverState(AndroidRecorderStatus.UNKNOWN, IosRecorderStatus.UNKNOWN))

    fun driverState(): StateFlow<RecorderDriverState> = state

    /** Asks the device's in-app SDK (off the calling thread's time: callers use a worker). */
    fun probe(device: ConnectedDevice?) {
        // Blocks on the network for up to the read timeout. A null or offline device isn't
        // contacted and counts as having no SDK.
        val sdk = device != null && device.isOnline && InAppSdk.answers(device.serial, device.platform)
        val current = state.value
        // Only the probed device's platform changes, and the other keeps its last status. A null
        // device leaves the state as it is.
        state.value = when (device?.platform) {
            DevicePlatform.ANDROID -> RecorderDriverState(if (sdk) AndroidRecorderStatus.IN_APP_SDK else AndroidRecorderStatus.NO_DRIVER, current.iosStatus())
            DevicePlatform.IOS -> RecorderDriverState(current.androidStatus(), if (sdk) IosRecorderStatus.IN_APP_SDK else IosRecorderStatus.NO_DRIVER)
            null -> current
        }
    }
}

/** A recording session's phase and the flow recorded so far. */
class RecorderSessionState(private val phase: RecorderPhase, val text: String) {
    fun phase() = phase

    /**
     * True while starting or recording, false while stopping or idle.
     */
    fun isOpen(): Boolean = phase == RecorderPhase.STARTING || phase == RecorderPhase.RECORDING
}

/**
 * A recording session on one device: [open] asks its in-app SDK to record and collects the steps
 * done on the device as flow text; [release] ends it and drops the text. Actions go through
 * [onAction] when one is given.
 */
class PanelState private constructor(
    private val serial: String,
    private val platform: DevicePlatform,
    private val onAction: ((String, () -> Unit) -> () -> Unit)?,
) {
    /**
     * Each change sets a new value rather than mutating the old one.
     */
    private val state = MutableStateFlow(RecorderSessionState(RecorderPhase.IDLE, ""))
    /**
     * Set on the recorder thread, and read and cleared by release from other threads. It is
     * non-null while a connection is open.
     */
    @Volatile private var sdk: InAppSdk? = null

    fun sessionState(): StateFlow<RecorderSessionState> = state

    fun open() = act("Record") {
        // Ignored unless the session is idle.
        if (state.value.phase() != RecorderPhase.IDLE) return@act
        state.value = RecorderSessionState(RecorderPhase.STARTING, "")
        // A daemon thread, so it doesn't keep the JVM alive. It blocks in record until the
        // connection ends.
        thread(isDaemon = true, name = "recorder-$serial") {
            try {
                // The connection is stored before recording starts, so release can close it and
                // unblock the read.
                val connection = InAppSdk.connect(serial, platform).also { sdk = it }
                // onReady keeps any text so far; onStep keeps the phase and appends one line.
                // Example: the step tap "OK" adds - tap "OK" and a newline.
                connection.record(
                    onReady = { state.value = RecorderSessionState(RecorderPhase.RECORDING, state.value.text) },
                    onStep = { step -> state.value = RecorderSessionState(state.value.phase(), state.value.text + "- $step\n") },
                )
            } catch (e: Exception) {
                // A failed connect, a refused RECORD and connection errors all end up here, and
                // are only logged.
                AppLogger.w("Recorder", "Recording on $serial stopped", e)
            }
            // If record ended on its own (sdk still set) or the connect failed (still STARTING),
            // the session is released here. After a release from elsewhere, sdk is null and the
            // phase is IDLE, so nothing happens.
            if (sdk != null || state.value.phase() == RecorderPhase.STARTING) release()
        }
    }

    fun release() {
        // With no connection, release only resets to IDLE with empty text.
        val connection = sdk ?: run { state.value = RecorderSessionState(RecorderPhase.IDLE, ""); return }
        state.value = RecorderSessionState(RecorderPhase.STOPPING, state.value.text)
        // sdk is cleared before closing, so the recorder thread's final check sees null and
        // doesn't release again.
        sdk = null
        // A failed close is ignored. Closing makes the blocked read fail, so record returns.
        runCatching { connection.close() }
        state.value = RecorderSessionState(RecorderPhase.IDLE, "")
    }

    /**
     * When onAction is set, it receives the label and the action and returns the function to run,
     * which runs at once. Otherwise the action runs directly.
     */
    private fun act(label: String, action: () -> Unit) = (onAction?.invoke(label, action) ?: action)()

    companion object {
        // Both factories only set the platform the connection uses.
        fun forAndroid(serial: String, onAction: ((String, () -> Unit) -> () -> Unit)?) = PanelState(serial, DevicePlatform.ANDROID, onAction)

        fun forIos(serial: String, physical: Boolean, onAction: ((String, () -> Unit) -> () -> Unit)?) = PanelState(serial, DevicePlatform.IOS, onAction)
    }
}

object RecorderActions {
    /** An action that asks "[label]?" first and releases the session only when confirmed. */
    @Composable
    fun rememberConfirmedAction(session: PanelState, label: String): () -> Unit {
        // Keyed by session, so a new session starts with no question open.
        val asking = remember(session) { mutableStateOf(false) }
        if (asking.value) {
            // Dismissing the dialog or choosing Keep recording only closes the question; the
            // confirm button closes it and releases the session.
            Dialog(onDismissRequest = { asking.value = false }) {
                Column(
                    Modifier.uiId("recorder.confirm").width(320.dp).background(ConductorChromeTokens.bg1, RoundedCornerShape(8.dp)).padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    Text("$label?", color = ConductorChromeTokens.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text("The steps recorded so far are dropped.", color = ConductorChromeTokens.textDim, fontSize = 12.sp)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                        GhostActionButton(label = "Keep recording", onClick = { asking.value = false })
                        PrimaryActionButton(label = label, onClick = { asking.value = false; session.release() })
                    }
                }
            }
        }
        // The returned action only opens the question, and it stays the same function for the
        // whole session.
        return remember(session) { { asking.value = true } }
    }
}

/** The recorded flow, styled by [annotate]; its action hands the text on. */
@Composable
fun FileViewer(
    session: PanelState,
    onAction: ((String) -> Unit)?,
    modifier: Modifier = Modifier,
    annotate: @Composable (String) -> AnnotatedString,
) {
    // Collected as state, so each recorded step recomposes the view.
    val text = session.sessionState().collectAsState().value.text
    Column(modifier.uiId("editor.recording").background(ConductorChromeTokens.bg1)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Recorded flow", Modifier.weight(1f), color = ConductorChromeTokens.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            // The button is hidden when onAction is null. It hands over the text of the current
            // composition.
            if (onAction != null) GhostActionButton(label = "Use recording", onClick = { onAction(text) })
        }
        Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp)) {
            // Empty text shows a hint instead.
            if (text.isEmpty()) {
                Text("Do steps on the device to record them.", color = ConductorChromeTokens.textMuted, fontSize = 12.sp)
            } else {
                Text(annotate(text), color = ConductorChromeTokens.text, fontSize = 12.5.sp, fontFamily = AppFonts.mono)
            }
        }
    }
}
