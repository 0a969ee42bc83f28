/*
 * Shows a modal device picker over a dimmed full-window scrim, where the user can filter devices
 * by platform and by text and then refresh, open settings or close. deviceListDialog builds a
 * remembered callbacks object from the busy set and the four boot and shutdown lambdas. It passes
 * that object, the full list and the remaining actions to the overlay, which closes on a scrim tap
 * or on Escape. The content composable owns the platform and query state, filters the list again
 * on each recomposition and hands the result to DeviceList. Tab counts and the header totals use
 * the unfiltered list.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.storage.HostOs
import ge.devtool.app.ui.chrome.ChromeTooltip
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.IconButton
import ge.devtool.app.ui.chrome.PrimaryActionButton
import ge.devtool.app.ui.chrome.SearchInput
import ge.devtool.app.ui.chrome.SegmentedControl
import ge.devtool.app.ui.chrome.escapeToDismiss
import ge.devtool.app.ui.chrome.swallowTaps
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

@Composable
fun deviceListDialog(
    list: List<ConnectedDevice>,
    busy: Set<String>,
    onBootSimulator: (udid: String) -> Unit,
    onShutDownSimulator: (udid: String) -> Unit,
    onBootAvd: (avd: String) -> Unit,
    onShutDownEmulator: (serial: String) -> Unit,
    onRefresh: () -> Unit,
    onSettings: () -> Unit,
    onClose: () -> Unit,
) {
    // The scrim is lighter on light themes.
    val alpha = if (ConductorChromeTokens.isLight) 0.32f else 0.62f
    // Rebuilt only when the busy set or one of these four callbacks changes. Refresh and
    // settings go to the content directly and are not part of it.
    val callbacks = remember(busy, onBootSimulator, onShutDownSimulator, onBootAvd, onShutDownEmulator) {
        createSelectionCallbacks(busy, onBootSimulator, onShutDownSimulator, onBootAvd, onShutDownEmulator)
    }
    // With usePlatformDefaultWidth off, the dialog window is not held to the platform width, so
    // the scrim can fill it. Platform dismiss requests go to the same onClose as the buttons.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        deviceListOverlay(
            alpha = alpha,
            onClose = onClose,
            list = list,
            callbacks = callbacks,
            onRefresh = onRefresh,
            onSettings = onSettings,
        )
    }
}

@Composable
private fun deviceListOverlay(
    alpha: Float,
    onClose: () -> Unit,
    list: List<ConnectedDevice>,
    callbacks: DeviceSelectionCallbacks,
    onRefresh: () -> Unit,
    onSettings: () -> Unit,
) {
    // Tapping the scrim dismisses the dialog.
    val tapHandler = remember(onClose) { TapDismissHandler(onClose) }
    // The scrim alpha comes from the theme: on a light theme this paints black at 32 percent
    // opacity, and otherwise at 62 percent.
    val baseModifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = alpha))
    // The handler is remembered per onClose, so a new onClose gives a new handler instance, and
    // keying on onClose restarts the pointer input with it.
    val withTap = baseModifier.pointerInput(onClose, tapHandler)
    // Escape handling is chained after the tap handler, so both ways of dismissing from the scrim
    // end in the same onClose.
    val withEscape = withTap.escapeToDismiss(onClose = onClose)
    Box(modifier = withEscape, contentAlignment = Alignment.Center) {
        // The clip comes before the background, so the fill follows the 8dp rounded corners, and
        // the border draws the same shape. The panel width is fixed at 640dp, whatever the window
        // size.
        Column(
            modifier = Modifier
                .uiId("shell.deviceList")
                .width(640.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(ConductorChromeTokens.bg1)
                .border(1.dp, ConductorChromeTokens.borderStrong, RoundedCornerShape(8.dp))
                .swallowTaps(),
        ) {
            deviceListContent(list, callbacks, onRefresh, onSettings, onClose)
        }
    }
}

@Composable
fun deviceListContent(
    list: List<ConnectedDevice>,
    callbacks: DeviceSelectionCallbacks,
    onRefresh: () -> Unit,
    onSettings: () -> Unit,
    onClose: () -> Unit,
) {
    // These states are remembered without keys, so they survive recompositions and new lists. They
    // start again at ALL and an empty query whenever this content enters composition.
    val platformState = remember { mutableStateOf(Platform.ALL) }
    val queryState = remember { mutableStateOf("") }
    deviceListHeader(list = list, onClose = onClose)
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 20.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When HostOs.supportsIos is false, no control is shown that can change platformState, so
        // the filter below stays at ALL.
        if (HostOs.supportsIos) {
            // Each tab's label and count come from platformTabContent over the full list, so the
            // counts ignore the text query.
            SegmentedControl(
                items = Platform.entries,
                selected = getPlatformFilter(platformState),
                onSelect = { onFilterChanged(platformState, it) },
            ) { platform ->
                platformTabContent(list, platform)
            }
        }
        // With weight(1f), the search field takes whatever width the tabs and the refresh button
        // leave in the row.
        SearchInput(
            value = getQuery(queryState),
            onValueChange = { onQueryChanged(queryState, it) },
            modifier = Modifier.weight(1f),
            placeholder = "Filter by name or ID",
            contentDescription = "Filter devices by name or ID",
        )
        ChromeTooltip("Refresh") {
            refreshButton(onRefresh)
        }
    }
    HDivider()
    // Both state values are read here during composition, so a change to either one recomposes
    // this content and filters the list again.
    val filtered = filterDevices(
        devices = list,
        platform = getPlatformFilter(platformState),
        query = getQuery(queryState),
    )
    DeviceList(
        devices = filtered,
        callbacks = callbacks,
        emptyText = if (list.isEmpty()) "No devices attached." else "No devices match.",
        modifier = Modifier.height(440.dp),
    )
    HDivider()
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GhostActionButton("Device settings…", onClick = onSettings)
        // This weighted spacer pushes Done to the right edge and leaves the settings button at the
        // left.
        Spacer(Modifier.weight(1f))
        PrimaryActionButton("Done", onClick = onClose)
    }
}

@Composable
private fun deviceListHeader(
    list: List<ConnectedDevice>,
    onClose: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 18.dp, end = 14.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                "Devices",
                color = ConductorChromeTokens.text,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The totals come from the full list: five devices with two online read "2 running · 5
            // in all".
            Text(
                "${list.count { it.isOnline }} running · ${list.size} in all",
                color = ConductorChromeTokens.textDim,
                fontSize = 12.5.sp,
            )
        }
        // This close button calls the same onClose as Done, a scrim tap and Escape.
        IconButton(
            onClick = onClose,
            contentDescription = "Close device list",
            size = 30.dp,
            icon = { RefreshAndCloseIcons.INSTANCE.closeIconLambda(currentComposer, 0) },
        )
    }
}

@Composable
private fun platformTabContent(
    list: List<ConnectedDevice>,
    platform: Platform,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            platform.getLabel(),
            color = ConductorChromeTokens.text,
            fontSize = 12.5.sp,
            maxLines = 1,
        )
        // With an ALL tab and a list of three Android devices and one iOS device, this shows 4.
        // The Android tab shows 3.
        val count = countDevices(list, platform)
        Text(
            count.toString(),
            color = ConductorChromeTokens.textFaint,
            fontSize = 11.sp,
            fontFamily = AppFonts.mono,
        )
    }
}

@Composable
private fun refreshButton(
    onRefresh: () -> Unit,
) {
    IconButton(
        onClick = onRefresh,
        contentDescription = "Refresh device list",
        size = 30.dp,
        icon = { RefreshAndCloseIcons.INSTANCE.refreshIconLambda(currentComposer, 0) },
    )
}

/**
 * ALL counts every entry. The other two count only exact DevicePlatform matches, so their sum is
 * less than ALL if the list holds devices with any other platform value.
 */
private fun countDevices(list: List<ConnectedDevice>, platform: Platform): Int {
    return when (platform) {
        Platform.ALL -> list.size
        Platform.ANDROID -> list.count { it.platform == DevicePlatform.ANDROID }
        Platform.IOS -> list.count { it.platform == DevicePlatform.IOS }
    }
}

/**
 * This plain getter reads the state during composition, which subscribes the caller to later
 * changes.
 */
private fun getPlatformFilter(state: MutableState<Platform>): Platform = state.value

/**
 * Writing the value makes every composable that read this state recompose.
 */
private fun setPlatformFilter(state: MutableState<Platform>, platform: Platform) {
    state.value = platform
}

private fun getQuery(state: MutableState<String>): String = state.value

private fun setQuery(state: MutableState<String>, query: String) {
    state.value = query
}

/**
 * In this file, the filter state changes only through this handler, called from the segmented
 * control's onSelect.
 */
private fun onFilterChanged(state: MutableState<Platform>, platform: Platform) {
    setPlatformFilter(state, platform)
}

/**
 * In this file, the query state changes only through this handler, called on each edit of the
 * search field.
 */
private fun onQueryChanged(state: MutableState<String>, query: String) {
    setQuery(state, query)
}
