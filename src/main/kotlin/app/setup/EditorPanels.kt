/*
 * Draws the flow editor from values and callbacks handed in. Panel frames the toolbar over a row
 * of optional panels. DeviceListScaffold fills the unit's side panel with run progress and one
 * list chosen by filter tab, and DeviceToolbar is the inspector. RunControls and the smaller chips
 * make up the toolbar's buttons. Data comes from ActionDispatcher and DeviceController, and clicks
 * go back through the given lambdas.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.model.AppProfile
import ge.devtool.app.model.DevicePlatform
import ge.devtool.app.ui.chrome.ActionButton
import ge.devtool.app.ui.chrome.ChromeToggleButton
import ge.devtool.app.ui.chrome.ConductorButton
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.IconActionButton
import ge.devtool.app.ui.chrome.InsetCards
import ge.devtool.app.ui.chrome.VDivider
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/**
 * The editor's layout: [main] (the toolbar) on top; below it the commands panel, the unit's side
 * panel [side], the recorder's pane (animated by [ProfilePane]) and the inspector sidebar, each as
 * [slots] says.
 */
@Composable
fun Panel(
    inset: Boolean,
    main: @Composable () -> Unit,
    side: @Composable () -> Unit,
    slots: DeviceDialogSection,
    modifier: Modifier = Modifier,
) {
    Column(modifier.background(ConductorChromeTokens.bg2)) {
        main()
        HDivider()
        // weight(1f) gives the row all the height under the toolbar; inset adds the card gap
        // around it.
        Row(Modifier.weight(1f).fillMaxWidth().padding(if (inset) InsetCards.gap else 0.dp)) {
            // Each optional panel brings its own divider, so a hidden panel leaves no stray line.
            if (slots.showCommands) {
                slots.commandsContent()
                VDivider()
            }
            // ProfilePane gets the remaining width; the side panel draws inside the modifier it
            // hands back.
            ProfilePane(slots, Modifier.weight(1f).fillMaxHeight()) { _, mainModifier, pane ->
                Box(mainModifier.background(ConductorChromeTokens.bg1)) { side() }
                pane { _, width, onWidth ->
                    val density = LocalDensity.current
                    // A 6 dp drag handle: each horizontal drag delta arrives in pixels and goes to
                    // onWidth in dp, converted with the current density.
                    Box(Modifier.width(6.dp).fillMaxHeight().draggable(
                        rememberDraggableState { delta -> onWidth(with(density) { delta.toDp() }) }, Orientation.Horizontal,
                    )) { VDivider() }
                    Box(Modifier.width(width).fillMaxHeight()) { slots.recorderContent() }
                }
            }
            if (slots.showInspector) {
                VDivider()
                slots.inspectorContent(ConductorChromeTokens.panelWidth)
            }
        }
    }
}

/** The unit's side panel: its device context, run progress and lists. */
object DeviceListScaffold {
    @Composable
    fun show(
        root: String,
        onNameChange: (String) -> Unit,
        modifier: Modifier,
        onFilterSelected: ((Int) -> Unit)?,
        isRunning: Boolean,
        stepIndex: Int,
        doneCount: Int,
        isFinished: Boolean,
        profiles: List<AppProfile>,
        filters: List<DeviceFilter>,
        selectedFilter: DeviceFilter?,
        settings: DeviceSettings?,
        screenTexts: List<String>,
        appIds: List<String>,
        selectors: List<String>,
        checks: List<String>,
        onRetry: () -> Unit,
        profileState: ProfileSelectionState,
        headerContent: (@Composable () -> Unit)?,
        footerContent: (@Composable () -> Unit)?,
        unitId: String?,
        nameSlot: ActionBarSlot?,
    ) {
        // Only the first profile counts; its iOS and Android ids go in, with no shared single id.
        val profile = profiles.firstOrNull()
        val ids = AppIdSet(profile?.iosAppId, profile?.androidPackageId, null)
        // Asks for the file list again, unforced, whenever the ids, the installed app ids or the
        // running state change. AppIdSet compares by value, so an equal set doesn't relaunch.
        LaunchedEffect(ids, appIds, isRunning) { profileState.submit(ids, false) }
        Column(modifier.uiId("editor.sidePanel").verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            headerContent?.invoke()
            Text(root.ifEmpty { "root" }, color = ConductorChromeTokens.textMuted, fontSize = 11.sp)
            // The field starts from unitId, empty when it is null, and resets when unitId changes.
            // Every edit goes straight to onNameChange, and the Done key passes the text to
            // nameSlot.addLocal.
            val name = remember(unitId) { mutableStateOf(unitId.orEmpty()) }
            BasicTextField(
                name.value, { name.value = it; onNameChange(it) },
                Modifier.uiId("editor.unitName").fillMaxWidth().background(ConductorChromeTokens.bg2).padding(6.dp),
                textStyle = TextStyle(color = ConductorChromeTokens.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                cursorBrush = SolidColor(ConductorChromeTokens.text), singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions { nameSlot?.addLocal(name.value) },
            )
            // Example: running with stepIndex 2 and doneCount 2 shows "Running step 3 · 2 done".
            // Once the run ends, isFinished picks "run finished" or "run stopped"; stepIndex -1
            // means no step has run.
            val progress = when {
                isRunning -> "Running step ${stepIndex + 1} · $doneCount done"
                stepIndex >= 0 -> "$doneCount done" + if (isFinished) " · run finished" else " · run stopped"
                else -> "Not run yet"
            }
            Text(progress, Modifier.uiId("editor.progress"), color = ConductorChromeTokens.text, fontSize = 12.sp)
            // Joins the Android and iOS ids with " · ", shows "none" if both are missing, and adds
            // the two SDK ports only when settings is given.
            Text(
                "App: " + listOfNotNull(profile?.androidPackageId, profile?.iosAppId).joinToString(" · ").ifEmpty { "none" } +
                    (settings?.let { " · SDK ports ${it.androidSdkPort} / ${it.iosSdkPort}" } ?: ""),
                color = ConductorChromeTokens.textDim, fontSize = 11.5.sp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                // Tabs are matched by index, so a null onFilterSelected leaves them inert.
                filters.forEachIndexed { i, filter ->
                    ChromeToggleButton({ onFilterSelected?.invoke(i) }, filter == selectedFilter) {
                        Text(filter.label, color = ConductorChromeTokens.text, fontSize = 11.sp)
                    }
                }
                GhostActionButton(label = "Refresh", onClick = onRetry)
            }
            // This order must match filters: ActionDispatcher's On screen, Selectors, Checks, Apps
            // and Files map to these five lists in turn.
            val lists = listOf(screenTexts, selectors, checks, appIds, profileState.files)
            // indexOf gives -1 for no selection or an unknown filter, which is coerced to 0. An
            // index past the lists falls back too, so both cases show the screen texts.
            val shown = lists.getOrElse(filters.indexOf(selectedFilter).coerceAtLeast(0)) { screenTexts }
            // The last tab is the files list, and its button forces a reload. The isNotEmpty check
            // matters for an empty filters list, where lastOrNull and a null selection would both
            // be null and would show the button.
            if (selectedFilter == filters.lastOrNull() && filters.isNotEmpty()) {
                GhostActionButton(label = "Reload files", onClick = { profileState.submit(ids, true) })
            }
            if (shown.isEmpty()) Text("Nothing here.", color = ConductorChromeTokens.textFaint, fontSize = 11.5.sp)
            shown.forEach { Text(it, color = ConductorChromeTokens.textDim, fontSize = 11.5.sp, fontFamily = AppFonts.mono) }
            footerContent?.invoke()
        }
    }
}

/** The inspector sidebar: the device picker, then the texts on the device's screen; a pick hands the value on. */
@Composable
fun DeviceToolbar(
    selectedSerial: String?,
    onPick: ((String) -> Unit)?,
    onClose: () -> Unit,
    modifier: Modifier,
    platform: DevicePlatform,
    physical: Boolean,
    autoSelectedReason: String,
    deviceSection: @Composable () -> Unit,
    selectors: List<String>,
) {
    Column(modifier.uiId("editor.inspector").background(ConductorChromeTokens.bg1).padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Inspector", Modifier.weight(1f), color = ConductorChromeTokens.text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            IconActionButton(icon = ConductorIcons.close, contentDescription = "Close", size = 12.dp, onClick = onClose)
        }
        deviceSection()
        // Without a selected serial only the picker and a prompt show; return@Column skips the
        // rest.
        if (selectedSerial == null) {
            Text("Pick a device to inspect its screen.", color = ConductorChromeTokens.textMuted, fontSize = 11.5.sp)
            return@Column
        }
        val kind = if (platform == DevicePlatform.IOS) "iOS" else "Android"
        // Example: a physical iOS device with an empty reason reads "iOS device"; blank parts are
        // dropped before joining.
        Text(listOf(kind + if (physical) " device" else "", autoSelectedReason).filter { it.isNotBlank() }.joinToString(" · "), color = ConductorChromeTokens.textMuted, fontSize = 11.sp)
        if (selectors.isEmpty()) Text("Nothing on screen, or the in-app SDK doesn't answer.", color = ConductorChromeTokens.textMuted, fontSize = 11.5.sp)
        // Rows are clickable only when onPick is given, and a click hands on the text exactly as
        // listed.
        selectors.forEach { value ->
            Text(
                value,
                Modifier.fillMaxWidth().clickable(enabled = onPick != null) { onPick?.invoke(value) }.padding(vertical = 3.dp),
                color = ConductorChromeTokens.text, fontSize = 12.sp, fontFamily = AppFonts.mono,
            )
        }
    }
}

/**
 * Disabled buttons show muted text; id is set on the button through uiId.
 */
@Composable
private fun ToolbarText(text: String, id: String, enabled: Boolean = true, onClick: () -> Unit) =
    ConductorButton(onClick = onClick, enabled = enabled, content = {
        Text(text, color = if (enabled) ConductorChromeTokens.text else ConductorChromeTokens.textMuted, fontSize = 12.sp)
    }, modifier = Modifier.uiId(id))

/** The run controls: Run or Stop, then Step, Pause, Resume, Restart and Reset where given. */
@Composable
fun RunControls(
    isRunning: Boolean,
    canRun: Boolean,
    onRun: () -> Unit,
    onStop: () -> Unit,
    onStep: (() -> Unit)?,
    onPause: (() -> Unit)?,
    onResume: (() -> Unit)?,
    onRestart: (() -> Unit)?,
    onReset: (() -> Unit)?,
) {
    // Stop stays enabled while running; Run needs canRun.
    if (isRunning) ToolbarText("■ Stop", "editor.toolbar.stop", onClick = onStop) else ToolbarText("▶ Run", "editor.toolbar.run", canRun, onRun)
    // A null callback hides its button. Step and Restart work while running or when a run may
    // start, Pause and Resume only while running, and Reset only when idle.
    onStep?.let { ToolbarText("Step", "editor.toolbar.step", canRun || isRunning, it) }
    if (isRunning) {
        onPause?.let { ToolbarText("Pause", "editor.toolbar.pause", onClick = it) }
        onResume?.let { ToolbarText("Resume", "editor.toolbar.resume", onClick = it) }
    }
    onRestart?.let { ToolbarText("Restart", "editor.toolbar.restart", canRun || isRunning, it) }
    onReset?.let { ToolbarText("Reset", "editor.toolbar.reset", !isRunning, it) }
}

/** Stands in for the run controls while a device target is busy. */
@Composable
fun DeviceBusyAction(onClick: () -> Unit, active: Boolean) {
    // selected follows active, highlighting the chip while the target is active.
    ActionButton(onClick = onClick, selected = active, content = { Text("Device busy", color = ConductorChromeTokens.text, fontSize = 12.sp) })
}

/** The coverage target chip. */
@Composable
fun CoverageSelector(target: CoverageTarget, onClick: () -> Unit) {
    ActionButton(onClick = onClick, content = { Text("Coverage: ${target.label}", color = ConductorChromeTokens.text, fontSize = 12.sp) })
}

/** The mutation entry for a device target. */
@Composable
fun MutationView(device: DeviceTarget, onMutation: () -> Unit) {
    // The device itself isn't read here; only onMutation acts.
    ActionButton(onClick = onMutation, content = { Text("Mutation", color = ConductorChromeTokens.text, fontSize = 12.sp) })
}
