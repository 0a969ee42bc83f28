/*
 * Shows a modal editor for one flow reference: a step's unit name, or a parameter value of an
 * inline or chain entry. showFlowEditor resolves the ref through ActionDispatcher, seeds a local
 * text state, and picks either a UnitDetail view, drawn by editorContent, or a TextDetail view,
 * drawn by paramTextEditor. Each keystroke goes both to the local state and straight to
 * dispatcher.handlers, so Save only closes the dialog, while Cancel runs revertChange to write the
 * first-seen text back. Device, filter, run and insert actions are thin wrappers that forward to
 * the handlers, and the unit-only ones cast the ref to UnitRef.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.setup.FlowRef.ChainRef
import app.setup.FlowRef.InlineRef
import app.setup.FlowRef.UnitRef
import ge.devtool.app.model.AppProfile
import ge.devtool.app.model.ConnectedDevice
import ge.devtool.app.ui.chrome.ChromeToggleButton
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.VDivider
import ge.devtool.app.ui.chrome.escapeToDismiss
import ge.devtool.app.ui.chrome.swallowTaps
import ge.devtool.app.ui.chrome.uiId

/**
 * Dialog for editing the text behind a FlowRef. When a lookup fails, the editor still opens: the
 * unit or param is null and the text starts empty. Closing by backdrop tap, Escape, the dialog's
 * own dismiss request or Save all call onBack directly and keep the live edits; only the footer's
 * Cancel goes through revertChange.
 */
@Composable
fun showFlowEditor(
    dispatcher: ActionDispatcher,
    ref: FlowRef,
    onBack: () -> Unit,
    onOpenUnit: (String) -> Unit = { ignoreText(it) },
    profiles: List<AppProfile> = emptyList(),
    filters: List<DeviceFilter> = emptyList(),
    filter: DeviceFilter? = null,
    settings: DeviceSettings? = null,
) {
    // A unit is looked up only for a UnitRef, so meta is also null for inline and chain refs.
    val unit = if (ref is UnitRef) dispatcher.unit(ref.unitId) else null
    val meta = unit?.let { dispatcher.stepMeta(it.id) }
    // Null when the entry is missing or has no param under paramKey; the change handlers then skip
    // the store write.
    val param = when (ref) {
        is InlineRef -> dispatcher.inline(ref.inlineId)?.params?.get(ref.paramKey)
        is ChainRef -> dispatcher.chain(ref.chainId)?.params?.get(ref.paramKey)
        else -> null
    }
    val label = when (ref) {
        is InlineRef -> dispatcher.inline(ref.inlineId)?.label
        is ChainRef -> dispatcher.chain(ref.chainId)?.label
        else -> null
    }
    val paramValue = param?.value
    // Seed text for the field, and "" when the lookup found nothing.
    val initial = when (ref) {
        is UnitRef -> unit?.name ?: ""
        is InlineRef -> param?.value ?: ""
        is ChainRef -> param?.value ?: ""
    }
    // For a UnitRef, paramValue is always null, so the state survives name updates. For inline and
    // chain refs, each stored value change recreates the state, seeded from the new stored value.
    val fieldText = remember(ref, paramValue) { mutableStateOf(initial) }
    // Snapshot of the text when this ref was first shown. It is keyed only on ref, so the live
    // edits that change paramValue never replace it. revertChange compares against it and writes
    // it back.
    val originalText = remember(ref) { initial }
    // Both panel flags are keyed on ref, so opening another ref starts with the inspector and
    // commands panel closed.
    val inspectorOpen = remember(ref) { mutableStateOf(false) }
    val commandsOpen = remember(ref) { mutableStateOf(false) }

    val revert: () -> Unit = {
        revertChange(originalText, ref, dispatcher, param, onBack, fieldText)
    }

    // Chooses the body once per composition. A UnitRef gets the unit's mode from the dispatcher;
    // the other refs get a plain text view whose onChange writes to the matching inline or chain
    // param.
    val view = when (ref) {
        is UnitRef -> {
            val text = readText(fieldText)
            val onChange: (String) -> Unit = { onUnitNameChanged(dispatcher, ref, fieldText, it) }
            val mode = dispatcher.unitMode(ref.unitId)
            UnitDetail(text, onChange, mode)
        }
        is InlineRef -> TextDetail(readText(fieldText), { onInlineParamChanged(param, fieldText, dispatcher, ref, it) })
        is ChainRef -> TextDetail(readText(fieldText), { onChainParamChanged(param, fieldText, dispatcher, ref, it) })
    }
    // Read from view here but used only in the UnitDetail branch below.
    val unitMode = view.mode

    // usePlatformDefaultWidth = false lets the card below take 92% of the window instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.55f))
                .pointerInput(onBack) {
                    // A tap anywhere on the dimmed backdrop dismisses without going through
                    // revertChange.
                    detectTapGestures(onTap = { onBack() })
                }
                .escapeToDismiss { onBack() },
            contentAlignment = Alignment.Center,
        ) {
            // onPreviewKeyEvent runs before the children see the key; a fresh EnterKeyHandler is
            // built for each event, and its Boolean result decides whether the event is consumed.
            Column(
                modifier = Modifier
                    .uiId("scenario.flowEditor")
                    .fillMaxSize(0.92f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(ConductorChromeTokens.bg1)
                    .swallowTaps()
                    .onPreviewKeyEvent { event ->
                        EnterKeyHandler(ref, dispatcher)(event)
                    },
            ) {
                // The header title is the unit title for a step and the param id otherwise.
                val title = if (ref is UnitRef) unit?.title else param?.id
                val description = meta?.description
                // For a step, the stored unit name is shown. It is already updated on each
                // keystroke by onUnitNameChanged. Other refs show the local field.
                val text = if (ref is UnitRef) unit?.name else readText(fieldText)
                // The header's open action hands the unit id to onOpenUnit, then closes this
                // dialog.
                StepHeader(ref, title, description, label, text, { onOpenFullEditor(ref, onOpenUnit, onBack) }, onBack)
                HDivider()
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                ) {
                    when (view) {
                        is UnitDetail -> {
                            // The cast holds because view is a UnitDetail only when ref is a
                            // UnitRef.
                            val unitId = (ref as UnitRef).unitId
                            // Null when the dispatcher has no items for this unit; it is passed
                            // through as is.
                            val items = dispatcher.items[unitId]
                            // Run, stop and step are bound to this unit id; step is offered only
                            // when the unit has a name.
                            val callbacks = createToolbarCallbacks(
                                dispatcher,
                                ref.unitId,
                                unit?.name
                            )
                            // An explicit settings argument takes precedence over the dispatcher's
                            // device settings. Filter picks are routed with this unit's id.
                            editorContent(
                                unit,
                                unitMode,
                                items,
                                callbacks,
                                view.onChange,
                                readFlag(inspectorOpen),
                                { toggleFlag(inspectorOpen) },
                                readSecondFlag(commandsOpen),
                                { toggleSecondFlag(commandsOpen) },
                                dispatcher.device,
                                dispatcher.devices,
                                dispatcher.refreshing,
                                { onReload(dispatcher) },
                                { onDeviceSelected(dispatcher, it) },
                                Surface.Embedded,
                                false,
                                profiles,
                                filters,
                                filter,
                                settings ?: dispatcher.deviceSettings,
                                { onFilterSelected(ref, dispatcher, it) },
                            )
                        }
                        is TextDetail -> {
                            // Inline and chain params get the plain text editor with the same two
                            // panel flags.
                            paramTextEditor(
                                fieldText = view.text,
                                onTextChange = view.onChange,
                                inspectorOpen = readFlag(inspectorOpen),
                                onToggleInspector = { toggleFlagAlt(inspectorOpen) },
                                commandsOpen = readSecondFlag(commandsOpen),
                                onToggleCommands = { toggleSecondFlagAlt(commandsOpen) },
                                dispatcher = dispatcher,
                                profiles = profiles,
                            )
                        }
                    }
                }
                HDivider()
                // Cancel reverts and closes, Save just closes, and Run is shown only for steps.
                renderFooter(onCancel = revert, onSave = onBack, showRun = ref is UnitRef)
            }
        }
    }
}

/**
 * Text editor for a param value: a toolbar with two toggles, the editor filling the left side,
 * then the commands panel and the inspector, each shown only while its flag is true. Text picked
 * in either panel is inserted into the current text through insertText and flows back out through
 * onTextChange.
 */
@Composable
private fun paramTextEditor(
    fieldText: String,
    onTextChange: (String) -> Unit,
    inspectorOpen: Boolean,
    onToggleInspector: () -> Unit,
    commandsOpen: Boolean,
    onToggleCommands: () -> Unit,
    dispatcher: ActionDispatcher,
    profiles: List<AppProfile> = emptyList(),
) {
    // Device state drives the editor and the inspector's platform, iOS flag and selectors.
    val deviceBarState = deviceState(dispatcher.device)
    // One slot per composition of this editor, shared by FlowTextEditor and every insertText call,
    // so panel inserts act on the same bar the editor uses.
    val barSlot = remember { ActionBarSlot() }

    // Inspector output is inserted into the text captured at this composition, not written over
    // it.
    val commitText: (String) -> Unit = { newValue ->
        onTextSubmitted(barSlot, fieldText, onTextChange, newValue)
    }

    // A chosen command contributes its snippet, inserted the same way as inspector output.
    val onItemSelected: (CommandItem) -> Unit = { item ->
        onSearchSelected(barSlot, fieldText, onTextChange, item)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ConductorChromeTokens.bg2),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(ConductorChromeTokens.toolbarHeight)
                .background(ConductorChromeTokens.bg2)
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pushes both toggle buttons to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            ChromeToggleButton(onToggleCommands, commandsOpen, content = ToolbarButtons.commandButtonContent)
            ChromeToggleButton(onToggleInspector, inspectorOpen, content = ToolbarButtons.inspectorButtonContent)
        }
        HDivider()
        Row(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            ) {
                FlowTextEditor(
                    fieldText,
                    onTextChange,
                    deviceBarState,
                    Modifier.fillMaxSize(),
                    profiles = profiles,
                    filters = dispatcher.filters,
                    selectedFilter = dispatcher.selectedFilter,
                    settings = dispatcher.deviceSettings,
                    slot = barSlot,
                )
            }

            // Dismissing the panel flips the same flag, which hides it on the next composition.
            if (commandsOpen) {
                VDivider()
                CommandsPanel(
                    onItemClick = onItemSelected,
                    onDismiss = onToggleCommands,
                )
            }

            // The inspector sits right of the commands panel when both are open, at a fixed panel
            // width.
            if (inspectorOpen) {
                VDivider()
                val currentDeviceSerial = dispatcher.device?.serial
                val platform = deviceBarState.platform

                val physicalIos = deviceBarState.physicalIos

                // The device picker is passed as a slot, so the inspector decides where it is
                // drawn.
                DeviceToolbar(
                    currentDeviceSerial,
                    commitText,
                    onToggleInspector,
                    Modifier
                        .width(ConductorChromeTokens.panelWidth)
                        .fillMaxHeight(),
                    platform,
                    physicalIos,
                    "",
                    { inspectorDevicePicker(dispatcher) },
                    deviceBarState.selectors,
                )
            }
        }
    }
}

/**
 * Draws a picker for the connected devices, or nothing when the list is empty. Refresh and pick
 * are forwarded to the dispatcher's reload and device handlers.
 */
@Composable
private fun inspectorDevicePicker(dispatcher: ActionDispatcher) {
    if (dispatcher.devices.isNotEmpty()) {
        val rescan = { onRefresh(dispatcher) }
        val selected = dispatcher.device
        val onPick = { device: ConnectedDevice -> onDeviceChosen(dispatcher, device) }

        DevicePicker(
            devices = dispatcher.devices,
            refreshing = dispatcher.refreshing,
            onRefresh = rescan,
            selected = selected,
            onSelect = onPick,
        )
    }
}

/**
 * Builds the run, stop, step and action callbacks for one unit. A null name gives an empty list;
 * when rememberHasContent reports false, onStep is null so the toolbar gets no step action.
 */
@Composable
private fun createToolbarCallbacks(
    dispatcher: ActionDispatcher,
    unitId: String,
    unitName: String?,
): ToolbarCallbacks {
    val hasName = rememberHasContent(listOfNotNull(unitName))
    val run = { onRunAction(dispatcher, unitId) }
    val stop = { onStopAction(dispatcher, unitId) }
    val step = { onStepAction(dispatcher, unitId) }
    return ToolbarCallbacks(
        onRun = run,
        onStop = stop,
        onStep = if (hasName) step else null,
        onAction = dispatcher.handlers.onStepEvent,
    )
}

/**
 * Plain state accessors. The Flag helpers serve the inspector flag, and the SecondFlag helpers
 * serve the commands flag.
 */
private fun readText(state: MutableState<String>): String = state.value

private fun writeText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Reads the inspector flag; toggleFlag and toggleFlagAlt both flip it by reading it and writing
 * the negation.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun toggleFlag(state: MutableState<Boolean>) {
    val current = readFlag(state)
    setFlag(state, !current)
}

/**
 * Reads the commands flag; toggleSecondFlag and toggleSecondFlagAlt both flip it the same way.
 */
private fun readSecondFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setSecondFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun toggleSecondFlag(state: MutableState<Boolean>) {
    val current = readSecondFlag(state)
    setSecondFlag(state, !current)
}

/**
 * Default for onOpenUnit: the unit id is dropped, and the editor still closes.
 */
private fun ignoreText(ignored: String) {}

// Edits are applied as they are typed, so leaving restores the original text if it changed.
private fun revertChange(
    original: String,
    ref: FlowRef,
    dispatcher: ActionDispatcher,
    param: ParamValue?,
    onDone: () -> Unit,
    fieldText: MutableState<String>,
) {
    // For example, original "login" and field "logout" write "login" back, while a field retyped
    // to "login" writes nothing.
    val current = readText(fieldText)
    // For inline and chain refs, a null param skips the write, matching the change handlers, which
    // never stored anything in that case.
    if (current != original) {
        when (ref) {
            is UnitRef -> dispatcher.handlers.onUnitName(ref.unitId, original)
            is InlineRef -> param?.let { p ->
                dispatcher.handlers.onInlineParam(ref.inlineId, ref.paramKey, p.id, original)
            }
            is ChainRef -> param?.let { p ->
                dispatcher.handlers.onChainParam(ref.chainId, ref.paramKey, p.id, original)
            }
        }
    }
    // Runs whether or not anything was written back.
    onDone()
}

/**
 * Wired only from the UnitRef branch, so the cast holds. The local field is written first, then
 * the unit name is stored.
 */
private fun onUnitNameChanged(
    dispatcher: ActionDispatcher,
    ref: FlowRef,
    fieldText: MutableState<String>,
    value: String,
) {
    writeText(fieldText, value)
    dispatcher.handlers.onUnitName((ref as UnitRef).unitId, value)
}

/**
 * The local text always follows the typing; the inline param is stored only when the param was
 * found.
 */
private fun onInlineParamChanged(
    param: ParamValue?,
    fieldText: MutableState<String>,
    dispatcher: ActionDispatcher,
    ref: FlowRef,
    value: String,
) {
    writeText(fieldText, value)
    param?.let { p ->
        dispatcher.handlers.onInlineParam((ref as InlineRef).inlineId, ref.paramKey, p.id, value)
    }
}

/**
 * Same as onInlineParamChanged, but it stores into the chain param.
 */
private fun onChainParamChanged(
    param: ParamValue?,
    fieldText: MutableState<String>,
    dispatcher: ActionDispatcher,
    ref: FlowRef,
    value: String,
) {
    writeText(fieldText, value)
    param?.let { p ->
        dispatcher.handlers.onChainParam((ref as ChainRef).chainId, ref.paramKey, p.id, value)
    }
}

/**
 * Header action that opens the full unit editor for a step.
 */
private fun onOpenFullEditor(
    ref: FlowRef,
    onOpenUnit: (String) -> Unit,
    onBack: () -> Unit,
) {
    // For inline and chain refs this only closes the dialog.
    if (ref is UnitRef) onOpenUnit(ref.unitId)
    onBack()
}

private fun toggleFlagAlt(state: MutableState<Boolean>) {
    val current = readFlag(state)
    setFlag(state, !current)
}

private fun toggleSecondFlagAlt(state: MutableState<Boolean>) {
    val current = readSecondFlag(state)
    setSecondFlag(state, !current)
}

/**
 * Reached only from the UnitDetail branch, so the ref is a UnitRef.
 */
private fun onFilterSelected(
    ref: FlowRef,
    dispatcher: ActionDispatcher,
    value: Int,
) {
    dispatcher.handlers.onFilterSelected((ref as UnitRef).unitId, value)
}

/**
 * Reload for the unit editor's device bar; onRefresh sends the inspector picker to the same
 * handler.
 */
private fun onReload(dispatcher: ActionDispatcher) {
    dispatcher.handlers.onReload()
}

/**
 * Device choice from the unit editor; onDeviceChosen forwards the inspector picker's choice to the
 * same handler.
 */
private fun onDeviceSelected(dispatcher: ActionDispatcher, d: ConnectedDevice) {
    dispatcher.handlers.onDeviceSelected(d)
}

private fun onRefresh(dispatcher: ActionDispatcher) {
    dispatcher.handlers.onReload()
}

private fun onDeviceChosen(dispatcher: ActionDispatcher, d: ConnectedDevice) {
    dispatcher.handlers.onDeviceSelected(d)
}

/**
 * Run, stop and step each forward the unit id to the dispatcher handler of the same name.
 */
private fun onRunAction(dispatcher: ActionDispatcher, unitId: String) {
    dispatcher.handlers.onRun(unitId)
}

private fun onStopAction(dispatcher: ActionDispatcher, unitId: String) {
    dispatcher.handlers.onStop(unitId)
}

private fun onStepAction(dispatcher: ActionDispatcher, unitId: String) {
    dispatcher.handlers.onStep(unitId)
}

/**
 * Inserts inspector output through the shared slot. The result reaches the store through
 * onTextChange, which is onInlineParamChanged or onChainParamChanged.
 */
private fun onTextSubmitted(
    barSlot: ActionBarSlot,
    fieldText: String,
    onTextChange: (String) -> Unit,
    newValue: String,
) {
    insertText(barSlot, fieldText, newValue, onTextChange)
}

/**
 * Inserts a command's snippet the same way as onTextSubmitted.
 */
private fun onSearchSelected(
    barSlot: ActionBarSlot,
    fieldText: String,
    onTextChange: (String) -> Unit,
    item: CommandItem,
) {
    insertText(barSlot, fieldText, item.snippet, onTextChange)
}
