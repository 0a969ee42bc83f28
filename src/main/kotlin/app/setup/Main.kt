/*
 * Runs the desktop window for a flow project. main wraps the project folder in an
 * ActionDispatcher, and App builds the UI from it. App keeps the open tabs, the active unit and a
 * flag for each dialog as remembered state. It hands these to the project panel and the editor,
 * and shows the search popup, flow editor, device list and library setup window when their flags
 * are set. The dispatcher owns the project, the devices and the runs; the UI reads its fields and
 * calls back into it. Shortcuts are caught at the root row, which takes focus at start.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import ge.devtool.app.storage.HostOs
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.SearchInput
import ge.devtool.app.ui.chrome.VDivider
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts
import java.io.File

/** Starts the program on the project folder given as the first argument (default `example`). */
fun main(args: Array<String>) {
    // A relative folder is resolved against the working directory. The dispatcher is built before
    // the window and is captured by it for the whole application.
    val dispatcher = ActionDispatcher(Project(File(args.firstOrNull() ?: "example")))
    application {
        // The title names the project folder, and closing the window exits the application.
        Window(onCloseRequest = ::exitApplication, title = "Flows · ${dispatcher.project.dir.name}", state = rememberWindowState(size = DpSize(1280.dp, 800.dp))) {
            App(dispatcher)
        }
    }
}

/** The window's content: the project panel beside the editor, and the dialogs they open. */
@Composable
fun App(dispatcher: ActionDispatcher) {
    // Ids of the open units in tab order. active is the unit shown, or null when no tab is active.
    val tabs = remember { mutableStateListOf<String>() }
    val active = remember { mutableStateOf<String?>(null) }
    // While this is set, the flow editor dialog is shown for that entry.
    val flowRef = remember { mutableStateOf<FlowRef?>(null) }
    val showDevices = remember { mutableStateOf(false) }
    val showSetup = remember { mutableStateOf(false) }
    val showInspector = remember { mutableStateOf(false) }
    val showCommands = remember { mutableStateOf(false) }
    val showSearch = remember { mutableStateOf(false) }
    // Opening a unit that is already open only activates its tab, so a unit never appears twice.
    val open: (String) -> Unit = { id -> if (id !in tabs) tabs += id; active.value = id }
    val keys = remember { FocusRequester() }
    // Runs once: it loads the device list and focuses the root row so its key handler gets the
    // shortcuts.
    LaunchedEffect(Unit) { dispatcher.refreshDevices(); keys.requestFocus() }
    val tabState = remember {
        // The third callback moves tab id in front of position index in the current order.
        // Removing the tab first shifts the later tabs down, so a later target is reduced by one.
        // Example: moving a to 2 in [a, b, c] removes a at 0 and inserts it at 1, giving [b, a,
        // c]. Moving c to 0 gives [c, a, b]. Unknown ids are ignored.
        PointerCallbacks({ _, _ -> }, { _, _ -> }) { id, index ->
            val from = tabs.indexOf(id)
            if (from >= 0) tabs.add(if (index > from) index - 1 else index, tabs.removeAt(from))
        }
    }
    CompositionLocalProvider(LocalTabState provides tabState) {
        // Preview handlers see keys before focused children such as the text field, so the
        // shortcuts also work while editing. Ctrl or ⌘ with N adds a unit and opens it in a tab.
        val shortcuts = Modifier.onPreviewKeyEvent { onShortcut(it, { showSearch.value = true }) { open(dispatcher.project.addUnit()) } }
        // focusable together with the requester lets the row hold focus itself, so keys reach it
        // before any child is focused.
        Row(Modifier.fillMaxSize().background(ConductorChromeTokens.bg1).then(shortcuts).focusRequester(keys).focusable()) {
            ProjectPanel(dispatcher, open, flowRef, showDevices, showSetup)
            VDivider()
            val unitId = active.value
            // Null when no tab is active or the unit is no longer in the project.
            val unit = unitId?.let { dispatcher.unit(it) }
            // With no active unit, the editor gets a null unit, the default mode and no step, and
            // the toolbar callbacks carry an empty id. Tabs skip ids whose unit is gone, are shown
            // as name.ds, and mark units renamed since loading. Closing the active tab activates
            // the last remaining tab, or none.
            editorContent(
                unit = unit,
                mode = unitId?.let { dispatcher.unitMode(it) } ?: EditorMode.Default,
                step = unitId?.let { dispatcher.items[it] },
                toolbar = toolbarCallbacks(dispatcher, unitId),
                onNameSubmit = { name -> unitId?.let { dispatcher.handlers.onUnitName(it, name) } },
                inspectorOpen = showInspector.value,
                onToggleInspector = { showInspector.value = !showInspector.value },
                commandsOpen = showCommands.value,
                onToggleCommands = { showCommands.value = !showCommands.value },
                device = dispatcher.device,
                devices = dispatcher.devices,
                refreshing = dispatcher.refreshing,
                onRefresh = dispatcher::refreshDevices,
                onSelectDevice = dispatcher::selectDevice,
                commandsEnabled = true,
                profiles = listOf(dispatcher.project.profile),
                filters = dispatcher.filters,
                selectedFilter = dispatcher.selectedFilter,
                settings = dispatcher.deviceSettings,
                onFilterSelected = { i -> unitId?.let { dispatcher.handlers.onFilterSelected(it, i) } },
                footer = { StepNotes(unitId?.let { dispatcher.items[it] }) },
                tabs = tabs.mapNotNull { id ->
                    dispatcher.unit(id)?.let { EditorTabModel(id, "${it.name}.ds", id == unitId, id in dispatcher.project.edited) }
                },
                onSelectTab = { active.value = it },
                onCloseTab = { id -> tabs.remove(id); if (active.value == id) active.value = tabs.lastOrNull() },
            )
        }
    }
    // Search opens units as tabs and flow parameters in the flow editor, the same ways the panel
    // does.
    if (showSearch.value) {
        ProjectSearch(dispatcher.project, open, { flowRef.value = it }, onDismiss = { showSearch.value = false })
    }
    // Back clears the reference, which closes the editor.
    flowRef.value?.let { ref ->
        showFlowEditor(dispatcher, ref, onBack = { flowRef.value = null }, onOpenUnit = open, profiles = listOf(dispatcher.project.profile))
    }
    // Each boot or shutdown goes through deviceAction under that device's id, and busy holds the
    // ids with an action running. Settings closes this dialog and opens the library setup window
    // instead.
    if (showDevices.value) {
        deviceListDialog(
            list = dispatcher.devices,
            busy = dispatcher.busy.toSet(),
            onBootSimulator = { udid -> dispatcher.deviceAction(udid) { DeviceTools.bootSimulator(udid) } },
            onShutDownSimulator = { udid -> dispatcher.deviceAction(udid) { DeviceTools.shutdownSimulator(udid) } },
            onBootAvd = { avd -> dispatcher.deviceAction(avd) { DeviceTools.bootAvd(avd) } },
            onShutDownEmulator = { serial -> dispatcher.deviceAction(serial) { DeviceTools.shutdownEmulator(serial) } },
            onRefresh = dispatcher::refreshDevices,
            onSettings = { showDevices.value = false; showSetup.value = true },
            onClose = { showDevices.value = false },
        )
    }
    if (showSetup.value) {
        // This is a separate window, not a dialog; closing it only clears the flag.
        Window(onCloseRequest = { showSetup.value = false }, title = "Library setup", state = rememberWindowState(size = DpSize(900.dp, 760.dp))) {
            Column(Modifier.fillMaxSize().background(ConductorChromeTokens.bg1).verticalScroll(rememberScrollState())) {
                LibrarySetupScreen()
            }
        }
    }
}

/** Ctrl+K (⌘K on macOS) opens the search and Ctrl+N (⌘N) adds a unit, on key down, as the empty editor tells. */
private fun onShortcut(event: KeyEvent, onSearch: () -> Unit, onNewUnit: () -> Unit): Boolean {
    // macOS uses the Command key; other systems use Ctrl.
    val held = if (HostOs.isMac()) event.isMetaPressed else event.isCtrlPressed
    // Only key down with the modifier held is handled; everything else passes on.
    if (event.type != KeyEventType.KeyDown || !held) return false
    when (event.key) {
        Key.K -> onSearch()
        Key.N -> onNewUnit()
        else -> return false
    }
    // Returning true consumes the event, so it goes no further.
    return true
}

/** Finds the project panel's entries: units by file name, flow parameters by key or flow label; a pick does what their click does. */
@Composable
private fun ProjectSearch(project: Project, onUnit: (String) -> Unit, onFlow: (FlowRef) -> Unit, onDismiss: () -> Unit) {
    // An empty or blank query matches every entry, since every string contains the empty string.
    var query by remember { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    // Focuses the input as soon as the popup appears, so typing goes straight into the query.
    LaunchedEffect(focus) { focus.requestFocus() }
    // Each entry is a shown name, a label and what a pick does. Units come first in id order with
    // an empty label. Then come inline flows and chains, each in flow id order, with one entry per
    // parameter key labelled with its flow's label.
    val entries = project.units.values.sortedBy { it.id }.map { Triple("${it.name}.ds", "") { onUnit(it.id) } } +
        project.inlines.toSortedMap().flatMap { (id, flow) -> flow.params.keys.map { key -> Triple(key, flow.label) { onFlow(FlowRef.InlineRef(id, key)) } } } +
        project.chains.toSortedMap().flatMap { (id, flow) -> flow.params.keys.map { key -> Triple(key, flow.label) { onFlow(FlowRef.ChainRef(id, key)) } } }
    // Matches a case-insensitive substring of the name or the label, using the trimmed query.
    // Example: "log" finds login.ds and every parameter of a flow labelled "Login".
    val found = entries.filter { (name, label) -> name.contains(query.trim(), true) || label.contains(query.trim(), true) }
    // The popup is focusable, so it takes key input, and a click outside calls onDismiss.
    Popup(alignment = Alignment.TopCenter, offset = IntOffset(0, 80), onDismissRequest = onDismiss, properties = PopupProperties(focusable = true)) {
        Column(
            Modifier.uiId("search").width(420.dp).clip(ConductorChromeTokens.shape).background(ConductorChromeTokens.bg2)
                .border(1.dp, ConductorChromeTokens.borderStrong, ConductorChromeTokens.shape).padding(8.dp),
        ) {
            // Escape on key down closes the popup and is consumed; other keys reach the input.
            val escape = Modifier.onPreviewKeyEvent { (it.type == KeyEventType.KeyDown && it.key == Key.Escape).also { esc -> if (esc) onDismiss() } }
            SearchInput(query, { query = it }, Modifier.uiId("search.input").fillMaxWidth().focusRequester(focus).then(escape), "Units and flow parameters", "Search everywhere")
            if (found.isEmpty()) Text("Nothing matches \"$query\"", Modifier.padding(8.dp), color = ConductorChromeTokens.textMuted, fontSize = 12.sp)
            for ((name, label, pick) in found) {
                // The popup is dismissed before the pick runs.
                Row(Modifier.uiId("search.$name").fillMaxWidth().clickable { onDismiss(); pick() }.padding(horizontal = 8.dp, vertical = 4.dp)) {
                    Text(name, Modifier.weight(1f), color = ConductorChromeTokens.text, fontSize = 12.5.sp, fontFamily = AppFonts.mono)
                    // Units have an empty label and show "Unit" in its place.
                    Text(label.ifEmpty { "Unit" }, color = ConductorChromeTokens.textDim, fontSize = 11.sp)
                }
            }
        }
    }
}

/** The toolbar's run controls for the open unit. */
private fun toolbarCallbacks(dispatcher: ActionDispatcher, unitId: String?): ToolbarCallbacks {
    // Without an open unit the per-unit actions get an empty id. Stop, pause and resume take no
    // id.
    val id = unitId.orEmpty()
    return ToolbarCallbacks(
        onRun = { dispatcher.actions.onRun(id) },
        onStop = dispatcher::stop,
        onStep = { dispatcher.step(id) },
        onClear = { dispatcher.clear(id) },
        onPause = dispatcher::pause,
        onResume = dispatcher::resume,
        onRestart = { dispatcher.restart(id) },
        onReset = { dispatcher.reset(id) },
        onAction = dispatcher.handlers.onStepEvent,
    )
}

/** The project's units, inline flows and chains, and the way to the devices and the library setup. */
@Composable
private fun ProjectPanel(
    dispatcher: ActionDispatcher,
    open: (String) -> Unit,
    flowRef: MutableState<FlowRef?>,
    showDevices: MutableState<Boolean>,
    showSetup: MutableState<Boolean>,
) {
    val project = dispatcher.project
    Column(Modifier.uiId("project.panel").width(240.dp).fillMaxHeight().padding(vertical = 10.dp)) {
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Heading("Units")
            // Units are listed in id order. A click opens the unit as a tab, and Edit opens the
            // flow editor on the unit itself.
            for (unit in project.units.values.sortedBy { it.id }) {
                Entry("${unit.name}.ds", "unit.${unit.id}", { open(unit.id) }) { flowRef.value = FlowRef.UnitRef(unit.id) }
            }
            Heading("Inline flows")
            // Flows are listed in id order, each as a dim label over its parameter keys.
            // Parameters pass no onOpen, so a click on one edits it, just as Edit does.
            for ((id, flow) in project.inlines.toSortedMap()) {
                Text(flow.label, Modifier.padding(start = 14.dp, top = 4.dp), color = ConductorChromeTokens.textDim, fontSize = 12.sp)
                for (key in flow.params.keys) Entry(key, "inline.$id.$key", null) { flowRef.value = FlowRef.InlineRef(id, key) }
            }
            Heading("Chains")
            for ((id, flow) in project.chains.toSortedMap()) {
                Text(flow.label, Modifier.padding(start = 14.dp, top = 4.dp), color = ConductorChromeTokens.textDim, fontSize = 12.sp)
                for (key in flow.params.keys) Entry(key, "chain.$id.$key", null) { flowRef.value = FlowRef.ChainRef(id, key) }
            }
        }
        HDivider()
        Row(Modifier.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            GhostActionButton(label = "Devices…", onClick = { showDevices.value = true })
            GhostActionButton(label = "Library setup", onClick = { showSetup.value = true })
        }
        // Shows the dispatcher's current activity, or blank when there is none.
        Text(dispatcher.activity.orEmpty(), Modifier.padding(horizontal = 12.dp), color = ConductorChromeTokens.textFaint, fontSize = 11.sp)
    }
}

/** The run's ✅/❌ note per step. */
@Composable
private fun StepNotes(step: StepDetail?) {
    Column(Modifier.uiId("editor.notes").padding(top = 8.dp)) {
        // A null step or null notes leave the column empty.
        step?.notes?.forEach { Text(it, color = ConductorChromeTokens.text, fontSize = 12.sp, fontFamily = AppFonts.mono) }
    }
}

@Composable
private fun Heading(text: String) =
    Text(text, Modifier.padding(start = 12.dp, top = 10.dp, bottom = 2.dp), color = ConductorChromeTokens.textMuted, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)

/** A project entry: a click opens it ([onOpen]) or, without one, edits it; "Edit" opens the flow editor. */
@Composable
private fun Entry(label: String, id: String, onOpen: (() -> Unit)?, onEdit: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 14.dp, end = 8.dp)) {
        Text(
            label, Modifier.uiId("project.$id").weight(1f).clickable { (onOpen ?: onEdit)() }.padding(vertical = 3.dp),
            color = ConductorChromeTokens.text, fontSize = 12.5.sp, fontFamily = AppFonts.mono,
        )
        Text("Edit", Modifier.uiId("project.$id.edit").clickable(onClick = onEdit).padding(3.dp), color = ConductorChromeTokens.indigo, fontSize = 11.sp)
    }
}
