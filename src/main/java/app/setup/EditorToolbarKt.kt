/*
 * Builds the editor's top toolbar as one Compose row: a tab strip or filler takes the leftover
 * width, then the action controls, then a panels dropdown. The measured width picks the layout:
 * when wide, coverage, mutation and clear appear inline in ToolbarRow; when compact,
 * buildMenuItems turns the same conditions into labelled entries added to the dropdown. The
 * dropdown's open flag is a remembered MutableState owned by ToolbarMenu and changed only through
 * openMenu and closeMenu, and every dropdown click closes the menu before running its action.
 * Recorder, run and device controls are shown in both layouts.
 */
package app.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ge.devtool.app.ui.chrome.ActionButton
import ge.devtool.app.ui.chrome.AppDropdownMenu
import ge.devtool.app.ui.chrome.AppMenuItem
import ge.devtool.app.ui.chrome.CheckMark
import ge.devtool.app.ui.chrome.ChromeTooltip
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.uiId

/**
 * Stateless apart from the dropdown flag: every visible choice is derived from the parameters on
 * each recomposition, so callers change the toolbar by passing new flags or callbacks.
 */
@Composable
internal fun EditorToolbar(
    tabsState: EditorTabsState?,
    isRunning: Boolean,
    hasResults: Boolean,
    canEdit: Boolean,
    callbacks: ToolbarCallbacks,
    actions: ActionState,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Threshold inclusive: a 480dp width counts as wide and 479dp as compact.
        val isWide = maxWidth >= compactWidthThreshold
        Row(
            modifier =
            Modifier
                .uiId("editor.toolbar")
                .fillMaxWidth()
                .height(ConductorChromeTokens.toolbarHeight)
                .padding(end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no tabs a Spacer takes the same weight, so the trailing controls still sit at
            // the right edge.
            if (tabsState != null) {
                // weight(1f) lets the tab strip take only the width left after the unweighted
                // controls are measured.
                tabStrip(
                    tabs = tabsState.tabs,
                    onSelect = tabsState.onSelect,
                    onClose = tabsState.onClose,
                    modifier = Modifier.weight(1f),
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            val recorder = actions.recorder
            ToolbarRow(isRunning, hasResults, canEdit, callbacks, recorder, isWide)
            // When wide, these actions are already inline, so the list stays empty and the
            // dropdown holds only Command and Inspector, with no duplicated entries.
            val menuItems =
                if (isWide) {
                    emptyList<Pair<String, () -> Unit>>()
                } else {
                    buildMenuItems(isRunning, hasResults, callbacks)
                }
            ToolbarMenu(actions, menuItems)
        }
    }
}

@Composable
private fun RowScope.ToolbarRow(
    isRunning: Boolean,
    hasResults: Boolean,
    canEdit: Boolean,
    callbacks: ToolbarCallbacks,
    recorder: PanelState?,
    isWide: Boolean,
) {
    // The device target decides two things: whether the mutation view appears and whether the run
    // controls are swapped for DeviceBusyAction.
    val device = callbacks.deviceTarget
    if (isWide) {
        // Coverage is offered only while not running. During a run the selector is hidden even if
        // a coverage target exists.
        val coverageState = if (!isRunning) callbacks.coverage else null
        if (coverageState != null) {
            CoverageSelector(
                coverageState,
                onClick = {
                    selectCoverage(callbacks, coverageState)
                },
            )
        }
        if (device != null) {
            MutationView(device, callbacks.onMutation)
        }
        // This idle-with-results rule is repeated in buildMenuItems; change both together or the
        // two layouts will differ.
        if (!isRunning && hasResults) {
            ActionButton(
                onClick = callbacks.onClear,
                content = TrailingActions.clearAction,
            )
        }
    }

    // The recorder is shown in compact layouts as well.
    recorder?.let { session ->
        RecorderToolbar(
            session = session,
            canRecord = canEdit && !isRunning,
        )
    } ?: recordNeedsDeviceHint()
    // An active device replaces the run, step and pause controls with DeviceBusyAction. It is marked
    // active whenever its mode is anything other than NONE.
    if (device?.isActive() == true) {
        DeviceBusyAction(
            onClick = callbacks.onDeviceBusy,
            active = device.mode() != DialogTheme.Mode.NONE,
        )
    } else {
        RunControls(
            isRunning = isRunning,
            canRun = canEdit,
            onRun = callbacks.onRun,
            onStop = callbacks.onStop,
            onStep = callbacks.onStep,
            onPause = callbacks.onPause,
            onResume = callbacks.onResume,
            onRestart = callbacks.onRestart,
            onReset = callbacks.onReset,
        )
    }
}

@Composable
private fun ToolbarMenu(
    actions: ActionState,
    menuItems: List<Pair<String, () -> Unit>>,
) {
    // remember keeps the flag across recompositions; it starts closed again if ToolbarMenu leaves
    // and re-enters composition.
    val menuOpen = remember { mutableStateOf(false) }
    Box {
        ChromeTooltip(text = "Panels") {
            ActionButton(
                onClick = { openMenu(menuOpen) },
                selected = isMenuOpen(menuOpen),
                modifier = Modifier.uiId("editor.panelsMenu"),
                content = TrailingActions.moreAction,
            )
        }
        AppDropdownMenu(
            isMenuOpen = isMenuOpen(menuOpen),
            onDismissRequest = { closeMenu(menuOpen) },
        ) {
            // The check mark mirrors actions.commandsOpen, and a click closes the menu and then
            // calls actions.onToggleCommands.
            MenuEntry(text = "Command", checked = actions.commandsOpen) {
                onCommandClicked(actions, menuOpen)
            }
            // The check mark mirrors actions.inspectorOpen, and a click closes the menu and then
            // calls actions.onToggleInspector.
            MenuEntry(text = "Inspector", checked = actions.inspectorOpen) {
                onInspectorClicked(actions, menuOpen)
            }
            // Compact-only entries follow the two checked entries, in the order buildMenuItems
            // added them.
            menuItems.forEach { (label, action) ->
                AppMenuItem(
                    text = { Text(text = label) },
                    onClick = { onMenuItemClicked(action, menuOpen) },
                )
            }
        }
    }
}

/**
 * Applies the same conditions as the wide branch of ToolbarRow, in the same order. Example:
 * running with a device target and results gives only "Mutation", since coverage and clear both
 * require not running.
 */
private fun buildMenuItems(
    isRunning: Boolean,
    hasResults: Boolean,
    callbacks: ToolbarCallbacks,
): List<Pair<String, () -> Unit>> {
    val items = mutableListOf<Pair<String, () -> Unit>>()
    val coverageState = callbacks.coverage
    if (coverageState != null && !isRunning) {
        // The lambda captures the local coverageState, already checked for null, rather than
        // reading callbacks.coverage again when clicked.
        items.add("Coverage" to { selectCoverage(callbacks, coverageState) })
    }
    if (callbacks.deviceTarget != null) {
        items.add("Mutation" to callbacks.onMutation)
    }
    if (!isRunning && hasResults) {
        items.add("Clear" to callbacks.onClear)
    }
    return items
}

@Composable
private fun MenuEntry(
    text: String,
    checked: Boolean,
    onClick: () -> Unit,
) {
    // Unlike the plain entries in ToolbarMenu, these always reserve a trailing 14dp check mark,
    // whether it is checked or not.
    AppMenuItem(
        text = { Text(text = text) },
        onClick = onClick,
        trailingIcon = {
            CheckMark(
                isChecked = checked,
                size = 14.dp,
            )
        },
    )
}

/**
 * Shared by the inline selector and the compact menu entry, so both report the same coverage
 * target.
 */
private fun selectCoverage(
    callbacks: ToolbarCallbacks,
    coverage: CoverageTarget,
) {
    callbacks.onCoverageSelected(coverage)
}

private fun isMenuOpen(menuState: MutableState<Boolean>): Boolean = menuState.value

/**
 * The single place that writes the flag; openMenu and closeMenu are the only callers.
 */
private fun setMenuOpen(
    menuState: MutableState<Boolean>,
    open: Boolean,
) {
    menuState.value = open
}

private fun openMenu(menuState: MutableState<Boolean>) {
    setMenuOpen(menuState, open = true)
}

private fun closeMenu(menuState: MutableState<Boolean>) {
    setMenuOpen(menuState, open = false)
}

/**
 * The flag is set to false before the action runs, so the menu is already closed even if the
 * action throws.
 */
private fun onMenuItemClicked(
    action: () -> Unit,
    menuOpen: MutableState<Boolean>,
) {
    closeMenu(menuOpen)
    action()
}

private fun onCommandClicked(
    actions: ActionState,
    menuOpen: MutableState<Boolean>,
) {
    closeMenu(menuOpen)
    actions.onToggleCommands()
}

private fun onInspectorClicked(
    actions: ActionState,
    menuOpen: MutableState<Boolean>,
) {
    closeMenu(menuOpen)
    actions.onToggleInspector()
}

// Below this width the secondary toolbar actions move into the panels menu.
private val compactWidthThreshold = 480.dp
