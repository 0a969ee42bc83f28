/*
 * Renders attached devices as a scrollable list split into a "Running" section and a "Not running"
 * section. Each row shows a platform icon, the name, a hint or connection line, a status line and
 * an action slot. DeviceList sorts and partitions the input. DeviceSection draws a header with a
 * count and then divided rows. DeviceRow composes StatusLine and DeviceActions. All actions go
 * through the shared DeviceSelectionCallbacks, which also decides when a row shows a spinner
 * instead of buttons.
 */
package app.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.ui.chrome.ChromeTooltip
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.IconButton
import ge.devtool.app.ui.chrome.Spinner
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.StatusTone
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

@Composable
fun DeviceList(
    devices: List<ConnectedDevice>,
    callbacks: DeviceSelectionCallbacks,
    emptyText: String = "No devices attached.",
    rowPadding: Dp = 24.dp,
    modifier: Modifier = Modifier.heightIn(max = 380.dp),
) {
    // With no devices, the empty text replaces both sections and the function returns early, so no
    // scrolling column is built.
    if (devices.isEmpty()) {
        Box(modifier.fillMaxWidth().padding(vertical = 22.dp), contentAlignment = Alignment.Center) {
            Text(emptyText, color = ConductorChromeTokens.textFaint, fontSize = 12.sp, maxLines = 1)
        }
        return
    }
    // Order by platform first, then case-insensitively by name.
    val sorted = devices.sortedWith(compareBy({ it.platform }, { it.displayName.lowercase() }))
    // Filtering the already sorted list keeps the platform-then-name order inside each section,
    // and every device lands in exactly one of the two lists.
    val online = sorted.filter { it.isOnline }
    val offline = sorted.filterNot { it.isOnline }
    // The caller's modifier, which by default caps the height at 380 dp, goes on the scrolling
    // column, so long lists scroll within that cap.
    Column(modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        DeviceSection("Running", online, callbacks, rowPadding)
        DeviceSection("Not running", offline, callbacks, rowPadding)
    }
}

@Composable
private fun DeviceSection(
    title: String,
    devices: List<ConnectedDevice>,
    callbacks: DeviceSelectionCallbacks,
    padding: Dp,
) {
    // A section with no devices draws nothing, not even its header; when every device is online,
    // only "Running" appears.
    if (devices.isEmpty()) return
    Row(
        Modifier.fillMaxWidth().padding(start = padding, top = 14.dp, end = padding, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = ConductorChromeTokens.textFaint, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        Text(devices.size.toString(), color = ConductorChromeTokens.textFaint, fontSize = 11.sp, fontFamily = AppFonts.mono)
    }
    HDivider()
    // A divider follows the header and each row, so a section of 3 devices draws 4 dividers.
    devices.forEach {
        DeviceRow(it, callbacks, padding)
        HDivider()
    }
}

@Composable
fun DeviceRow(device: ConnectedDevice, callbacks: DeviceSelectionCallbacks, padding: Dp) {
    // Any platform other than ANDROID gets the apple icon and the iOS tint.
    val android = device.platform == DevicePlatform.ANDROID
    Row(
        Modifier.uiId("devices.row").fillMaxWidth().padding(horizontal = padding, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(if (android) ConductorIcons.android else ConductorIcons.apple, null, 13.dp, if (android) ConductorChromeTokens.android else ConductorChromeTokens.ios)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(device.displayName, color = ConductorChromeTokens.text, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // When an attention hint is present, it replaces the connectionKind text and is drawn
            // in the warn colour with the default font; otherwise the connectionKind text uses the
            // mono font.
            Text(
                text = device.attentionHint ?: connectionKind(device),
                color = if (device.attentionHint != null) ConductorChromeTokens.warn else ConductorChromeTokens.textFaint,
                fontSize = 11.5.sp,
                fontFamily = if (device.attentionHint != null) null else AppFonts.mono,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The name column takes the remaining weight, while the status and action slots have fixed
        // sizes, which keeps those columns aligned from row to row.
        StatusLine(device, Modifier.width(ActionWidth))
        Box(Modifier.size(ActionSize), contentAlignment = Alignment.Center) {
            DeviceActions(device, callbacks)
        }
    }
}

@Composable
private fun StatusLine(device: ConnectedDevice, modifier: Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
        // Online takes precedence over a hint: an online device with an attention hint still gets
        // Pass. An offline device without a hint gets no dot and fainter text.
        val tone = when {
            device.isOnline -> StatusTone.Pass
            device.attentionHint != null -> StatusTone.Warn
            else -> null
        }
        if (tone != null) StatusDot(tone)
        Text(
            statusText(device),
            color = if (tone != null) ConductorChromeTokens.textDim else ConductorChromeTokens.textFaint,
            fontSize = 12.5.sp,
            maxLines = 1,
        )
    }
}

@Composable
private fun DeviceActions(device: ConnectedDevice, callbacks: DeviceSelectionCallbacks) {
    when {
        // A busy device shows only a spinner, which hides its boot and shut-down buttons until
        // it is no longer busy.
        callbacks.isBusy(device) -> Spinner(13.dp)
        // Devices that isVirtualDevice rejects get an empty action slot; the 30 dp Box in
        // DeviceRow still reserves the space so the rows stay aligned.
        !isVirtualDevice(device) -> Unit
        // For virtual devices that are not busy, an online device offers shut-down and an offline
        // one offers boot; each button passes the device back through the callbacks.
        device.isOnline -> ChromeTooltip("Shut down") {
            IconButton({ callbacks.onShutDown(device) }, "Shut down ${device.displayName}", size = ActionSize) {
                StopAndPlayIcons.INSTANCE.stopIconLambda(currentComposer, 0)
            }
        }
        else -> ChromeTooltip("Boot") {
            IconButton({ callbacks.onBoot(device) }, "Boot ${device.displayName}", size = ActionSize) {
                StopAndPlayIcons.INSTANCE.playIconLambda(currentComposer, 0)
            }
        }
    }
}

/**
 * ActionWidth sets the width of the status text column, and ActionSize sets both the action Box
 * and the icon buttons inside it.
 */
private val ActionWidth = 104.dp
private val ActionSize = 30.dp
