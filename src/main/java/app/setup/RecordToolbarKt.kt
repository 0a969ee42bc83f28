/*
 * Derives a recorder session from the connected device and the recorder driver state, and draws
 * the toolbar button that opens or discards it. A session exists only while the device's platform
 * reports the in-app SDK driver. Its release is tied to composition through RecorderDisposable.
 * The predicates below read the session's state flow to pick the button's mode, tooltip and tint.
 */
package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.ui.chrome.ChromeTooltip
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.ToolbarButton
import ge.devtool.app.ui.chrome.uiId

@Composable
internal fun rememberRecorderSession(
    device: ConnectedDevice?,
    onAction: ((String, () -> Unit) -> () -> Unit)?,
): PanelState? {
    // Collected as state so that a driver status change recomposes and can create or drop the
    // session.
    val session = RecorderStore.driverState().collectAsState()
    // The serial is kept only when the platform's driver is IN_APP_SDK, so no device or any other
    // status gives null and no session.
    val androidSerial = device?.let { active ->
        when (active.platform) {
            DevicePlatform.ANDROID -> if (session.value.androidStatus() == AndroidRecorderStatus.IN_APP_SDK) active.serial else null
            DevicePlatform.IOS -> if (session.value.iosStatus() == IosRecorderStatus.IN_APP_SDK) active.serial else null
        }
    }
    // Holds the newest onAction, so the wrappers built once below still reach the current handler
    // after recomposition.
    val actionState = rememberUpdatedState(onAction)
    val hasRecorderAction = onAction != null
    // A new handler alone does not rebuild the session, but gaining or losing one does.
    val activeSession = remember(androidSerial, hasRecorderAction) {
        androidSerial?.let { serial ->
            when (device.platform) {
                DevicePlatform.ANDROID -> PanelState.forAndroid(
                    serial,
                    onAction?.let { callbacks ->
                        // Without a current handler the action runs directly.
                        { label, action ->
                            actionState.value?.invoke(label, action) ?: action().let { {} }
                        }
                    },
                )
                DevicePlatform.IOS -> PanelState.forIos(
                    serial,
                    device.isPhysicalIos(),
                    onAction?.let { callbacks ->
                        { label, action ->
                            actionState.value?.invoke(label, action) ?: action().let { {} }
                        }
                    },
                )
            }
        }
    }
    // Releases the previous session when activeSession changes, and the current one when this
    // leaves composition.
    DisposableEffect(activeSession) {
        RecorderDisposable(activeSession)
    }
    return activeSession
}

@Composable
internal fun RecorderToolbar(
    session: PanelState,
    canRecord: Boolean,
) {
    // An open session turns the button into close, otherwise it opens the recorder.
    val ready = isSessionReady(session)
    val discard = RecorderActions.rememberConfirmedAction(session, "Close & discard")
    val tooltip = if (ready) {
        "Close the recorder"
    } else {
        "On Device flow recorder"
    }
    ChromeTooltip(
        text = tooltip,
        content = {
            ToolbarButton(
                onClick = { if (ready) discard() else session.open() },
                active = ready,
                enabled = ready || canRecord,
                modifier = Modifier.uiId("editor.toolbar.record"),
                icon = {
                    Icon(
                        ConductorIcons.device,
                        size = 13.dp,
                        tint = if (ready || canRecord) {
                            ConductorChromeTokens.text
                        } else {
                            // Uses the same condition as enabled, so the icon dims exactly when
                            // the button cannot be pressed.
                            ConductorChromeTokens.textMuted
                        },
                        contentDescription = tooltip,
                    )
                },
            )
        },
    )
}

@Composable
internal fun isRecordingActive(session: PanelState?): Boolean {
    val state = session?.sessionState()?.collectAsState()?.value
    // A null session or state gives a null phase, which is not in the set, so the result is false.
    return state?.phase() in setOf(
        RecorderPhase.STARTING,
        RecorderPhase.RECORDING,
        RecorderPhase.STOPPING,
    )
}

@Composable
internal fun recordNeedsDeviceHint() {
    // Wraps the record button in a tooltip saying recording needs a device on the in-app SDK
    // driver.
    ChromeTooltip("Record needs a device on the in-app SDK driver") {
        RecordToolbar.recordButton()
    }
}

/**
 * A missing session or state counts as not open.
 */
@Composable
internal fun isSessionReady(session: PanelState?): Boolean =
    session?.sessionState()?.collectAsState()?.value?.isOpen() ?: false
