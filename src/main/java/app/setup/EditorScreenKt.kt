/*
 * Builds the editor screen as one composable tree. editorContent gathers its many parameters into
 * small holders (ActionState, StringCallbacks, ProfileListState, DevicePickerState) and passes
 * them to a Panel with three parts. The main part is the toolbar, which shows tabs only on the
 * inset-card surface. The side part is either a placeholder or the loaded unit's device content.
 * The slots hold the commands panel, the inspector sidebar and the recorder pane, each behind its
 * own flag. One remembered ActionBarSlot is shared by both name-submit callbacks and the profile
 * panel, and each callback checks it before emitting.
 */
package app.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.model.AppProfile
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.storage.HostOs
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

@Composable
internal fun editorContent(
    unit: ProjectUnit?,
    mode: EditorMode,
    step: StepDetail? = null,
    toolbar: ToolbarCallbacks,
    onNameSubmit: (String) -> Unit,
    inspectorOpen: Boolean,
    onToggleInspector: () -> Unit,
    commandsOpen: Boolean,
    onToggleCommands: () -> Unit,
    device: ConnectedDevice? = null,
    devices: List<ConnectedDevice> = emptyList(),
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
    onSelectDevice: (ConnectedDevice) -> Unit = {},
    surface: Surface? = Surface.InsetCards,
    commandsEnabled: Boolean = false,
    profiles: List<AppProfile> = emptyList(),
    filters: List<DeviceFilter> = emptyList(),
    selectedFilter: DeviceFilter? = null,
    settings: DeviceSettings? = null,
    onFilterSelected: ((Int) -> Unit)? = null,
    header: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
    tabs: List<EditorTabModel> = emptyList(),
    onSelectTab: (String) -> Unit = {},
    onCloseTab: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Recomputed on every recomposition from the current device and shared by the side panel and
    // the inspector slot.
    val deviceState = deviceState(device)

    // No tabs given: derive a single tab from the open unit.
    val effectiveTabs = if (tabs.isNotEmpty()) {
        tabs
    } else {
        // Keyed on unit, so the derived list is rebuilt only when the unit changes. A null unit
        // yields an empty list; a unit named "login" yields one active, clean tab titled
        // "login.ds".
        remember(unit) {
            listOfNotNull(unit?.let { em ->
                EditorTabModel(tabId = em.id, title = "${em.name}.ds", isActive = true, isDirty = false)
            })
        }
    }

    val onAction = toolbar.onAction
    // The session's state later decides two things: whether editing is allowed (canEdit) and
    // whether the recorder slot is shown.
    val recorderSession = rememberRecorderSession(device, onAction)

    val actions = ActionState(inspectorOpen, onToggleInspector, commandsOpen, onToggleCommands, recorderSession)

    // Tracks names already submitted, shared by both submit callbacks and the profile panel.
    val nameSlot = remember { ActionBarSlot() }

    // Submits a name built from the unit's root unless the slot already holds it.
    val onSubmitLocal = unit?.let { em ->
        remember(nameSlot, em, onNameSubmit) {
            { text: String ->
                emitUniqueEntry(
                    slot = nameSlot,
                    prefix = em.root,
                    name = text,
                    onEmit = onNameSubmit
                )
            }
        }
    }
    // This differs from the local callback in two ways. It checks the slot's remote entries rather
    // than the local ones, and it builds the name inline. Like the local callback, it is null when
    // no unit is open.
    val onSubmitRemote = unit?.let { em ->
        remember(nameSlot, onNameSubmit, em) {
            { text: String ->
                if (!nameSlot.containsRemote(text)) {
                    onNameSubmit(
                        app.setup.NameBuilder.build(em.root, text)
                    )
                }
            }
        }
    }
    // Both callbacks are null when no unit is open, so every consumer of these callbacks must
    // tolerate missing handlers.
    val callbacks = StringCallbacks(onSubmitLocal, onSubmitRemote)

    val profileState = ProfileListState(profiles, filters, selectedFilter, settings, onFilterSelected, header, footer, nameSlot)

    val deviceList = DevicePickerState(devices, refreshing, onRefresh, onSelectDevice)

    // Only the inset-card surface gets tabs. Any other surface, including a null one, passes null
    // tabs to the toolbar.
    val inset = surface == Surface.InsetCards

    // Editing is enabled only when a unit is loaded and no recording is active. The recorder slot
    // additionally needs the session to be ready.
    Panel(
        inset,
        main = { editorBody(tabs = if (inset) EditorTabsState(effectiveTabs, onSelectTab, onCloseTab) else null, mode = mode, canEdit = unit != null && !isRecordingActive(recorderSession), toolbar = toolbar, actions = actions ) },
        side = { editorPanel(unit, mode, step, deviceState, onNameSubmit, profileState) },
        slots = buildEditorSlots(actions, commandsEnabled, deviceState, device, deviceList, callbacks, isSessionReady(recorderSession)),
        modifier = modifier
            .uiId("editor.view")
            .fillMaxSize(),
    )
}

@Composable
private fun editorBody(
    // Null unless the surface uses inset cards.
    tabs: EditorTabsState?,
    mode: EditorMode,
    canEdit: Boolean,
    toolbar: ToolbarCallbacks,
    actions: ActionState,
) {
    // The first flag is true only while editing. The second is true for both DONE and REVIEW, so
    // the toolbar cannot tell those two modes apart.
    EditorToolbar(tabs, mode == EditorMode.EDITING, mode == EditorMode.DONE || mode == EditorMode.REVIEW, canEdit, toolbar, actions)
}

@Composable
private fun editorPanel(
    unit: ProjectUnit?,
    mode: EditorMode,
    step: StepDetail?,
    state: DeviceListState,
    onNameSubmit: (String) -> Unit,
    profiles: ProfileListState,
) {
    // A missing unit shows the placeholder instead of device content. This is the same null check
    // that empties the tabs and disables editing.
    if (unit == null) {
        emptyEditorPlaceholder()
    } else {
        editorLoaded(unit, mode, step, state, onNameSubmit, profiles)
    }
}


@Composable
private fun editorLoaded(
    unit: ProjectUnit,
    mode: EditorMode,
    step: StepDetail?,
    state: DeviceListState,
    onNameSubmit: (String) -> Unit,
    profiles: ProfileListState,
) {
    // Recomputed only when the step's lists, its confirmation or the mode change.
    val doneCount = remember(step?.notes, step?.items, step?.confirmed, mode) {
        countDoneItems(step, mode)
    }
    // With no step, stepIndex falls back to -1. doneCount comes from countDoneItems and reaches 0
    // when the step is null.
    DeviceContent(
        root = unit.root,
        onNameChange = onNameSubmit,
        state = state,
        modifier = Modifier.fillMaxSize(),
        isRunning = mode == EditorMode.EDITING,
        stepIndex = step?.index ?: -1,
        doneCount = doneCount,
        isFinished = mode == EditorMode.DONE,
        profiles = profiles.profiles,
        filters = profiles.filters,
        selectedFilter = profiles.selectedFilter,
        settings = profiles.settings,
        onFilterSelected = profiles.onFilterSelected,
        header = profiles.header,
        footer = profiles.footer,
        unitId = unit.id,
        nameSlot = profiles.nameSlot,
    )
}

// Device toolbar shown in the sidebar slot.
@Composable
internal fun inspectorPanel(
    state: DeviceListState,
    device: ConnectedDevice?,
    devices: DevicePickerState,
    onPick: ((String) -> Unit)?,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    // The selected serial is null when no device is connected. onPick may also be null, which is
    // the case when no unit is open.
    DeviceToolbar(
        selectedSerial = device?.serial,
        onPick = onPick,
        onClose = onClose,
        modifier = modifier,
        platform = state.platform,
        physical = state.physicalIos,
        autoSelectedReason = "",
        deviceSection = {
            inspectorDevicePicker(devices, device)
        },
        selectors = state.selectors,
    )
}

@Composable
private fun inspectorDevicePicker(
    devices: DevicePickerState,
    device: ConnectedDevice?,
) {
    // An empty device list draws nothing here: no picker, no refresh control and no empty-state
    // message.
    if (devices.devices.isNotEmpty()) {
        DevicePicker(
            devices = devices.devices,
            refreshing = devices.loading,
            onRefresh = devices.onRefresh,
            selected = device,
            onSelect = devices.onSelect,
        )
    }
}

@Composable
private fun emptyEditorPlaceholder() {
    Box(
        modifier = Modifier.uiId("editor.empty").fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "No editor open",
                color = ConductorChromeTokens.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "Open a unit from the project panel",
                color = ConductorChromeTokens.textMuted,
                fontSize = 11.sp,
            )
            Spacer(Modifier.height(14.dp))
            // The shortcut prefix depends on the host: Mac shows "⌘K" and "⌘N", other systems show
            // "Ctrl+K" and "Ctrl+N".
            val mod = if (HostOs.isMac()) "⌘" else "Ctrl+"
            shortcutHint("Search everywhere", "${mod}K")
            shortcutHint("New unit", "${mod}N")
        }
    }
}

@Composable
private fun shortcutHint(label: String, keys: String) {
    Row(
        Modifier
            .width(220.dp)
            .padding(vertical = 3.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width the fixed 220dp row leaves over. This pushes
        // the key text to the right edge, so the hints line up in a column.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = ConductorChromeTokens.textDim,
            fontSize = 11.5.sp,
        )
        Text(
            keys,
            color = ConductorChromeTokens.indigo,
            fontSize = 11.5.sp,
            fontFamily = AppFonts.mono,
        )
    }
}

@Composable
private fun annotateText(text: String): AnnotatedString {
    // Applied to each piece of text the file viewer renders in the recorder pane.
    return TextFormatter.annotate(text)
}

@Composable
private fun recordingPane(
    actions: ActionState,
    callbacks: StringCallbacks,
) {
    val recorder = actions.recorder
    // With no recorder session nothing is drawn. The slot's visibility flag already requires a
    // session, so this only repeats that check.
    if (recorder != null) {
        FileViewer(
            recorder,
            callbacks.onAction,
            Modifier.fillMaxSize(),
        ) { text -> annotateText(text) }
    }
}

/**
 * When the step has items, the count depends on the mode. REVIEW, or DONE with a confirmed step,
 * counts every item; any other mode counts all but one. For example, four items give 3 while
 * editing, 3 when DONE but unconfirmed, and 4 in REVIEW. With no items, notes whose text starts
 * with ✅ after leading whitespace are counted: ["✅ a", "  ✅ b", "c"] gives 2. A null step gives 0.
 */
fun countDoneItems(step: StepDetail?, mode: EditorMode): Int {
    val items = step?.items.orEmpty()
    if (items.isEmpty()) {
        // No items: count the notes marked done.
        return step?.notes.orEmpty().count { it.trimStart().startsWith("✅") }
    }
    // A DONE step with confirmed null or false does not count as all done.
    val allDone = mode == EditorMode.REVIEW || (mode == EditorMode.DONE && step?.confirmed == true)
    return if (allDone) items.size else items.size - 1
}

/**
 * Emits the name built from [prefix] and [name] unless [slot] already holds [name] locally.
 */
fun emitUniqueEntry(
    slot: ActionBarSlot,
    prefix: String,
    name: String,
    onEmit: (String) -> Unit
) {
    // The duplicate check uses the raw name, but the value emitted is the one built from the
    // prefix. So the same name under two different prefixes is still suppressed once the slot
    // holds it.
    if (!slot.containsLocal(name)) onEmit(app.setup.NameBuilder.build(prefix, name))
}

private fun forwardItemClick(callbacks: StringCallbacks, item: CommandItem) {
    // A click on a command item does nothing when no select handler exists.
    callbacks.onSelect?.invoke(item.id)
}

@Composable
private fun commandsPanel(callbacks: StringCallbacks, actions : ActionState, enabled: Boolean) {
    // Keyed on callbacks, so the click lambda is recreated only when a StringCallbacks that
    // compares unequal arrives.
    val onAction = remember(callbacks) { { item: CommandItem -> forwardItemClick(callbacks, item) } }
    CommandsPanel(onItemClick = onAction, onDismiss = actions.onToggleCommands, enabled = enabled)
}

@Composable
private fun inspectorSidebar(
    state: DeviceListState,
    device: ConnectedDevice?,
    devices: DevicePickerState,
    callbacks: StringCallbacks,
    actions: ActionState,
    width: Dp,
) {
    // The callbacks' select handler becomes the toolbar's pick handler, and the close action
    // toggles the inspector off.
    inspectorPanel(state, device, devices, callbacks.onSelect, actions.onToggleInspector, modifier = Modifier.width(width).fillMaxHeight())
}

/**
 * Each slot is shown according to a different source. Commands and inspector follow their open
 * flags. The recorder needs both a ready session and a non-null recorder. commandsEnabled affects
 * only the commands panel's content, not whether the slot is shown.
 */
private fun buildEditorSlots(
    actions: ActionState,
    commandsEnabled: Boolean,
    state: DeviceListState,
    device: ConnectedDevice?,
    devices: DevicePickerState,
    callbacks: StringCallbacks,
    sessionReady : Boolean
): DeviceDialogSection =
    DeviceDialogSection(
        showCommands = actions.commandsOpen,
        commandsContent = { commandsPanel(callbacks, actions,  commandsEnabled) },
        showInspector = actions.inspectorOpen,
        inspectorContent = { width -> inspectorSidebar(state = state, device = device, devices = devices, callbacks = callbacks, actions = actions, width = width) },
        showRecorder = sessionReady && actions.recorder != null,
        recorderContent = { recordingPane(actions, callbacks) },
    )
