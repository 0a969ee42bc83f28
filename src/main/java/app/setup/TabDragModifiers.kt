/*
 * Turns a tab into a drag source that reports its window-coordinate pointer position to the
 * callbacks from LocalTabState and to a TextSelectionState. When the drag ends, a selected index
 * from the selection goes to onIndexChange; with none, the last position goes to onPointerMove.
 * Cancelling, or leaving composition mid-drag, reports a null position.
 */
package app.setup

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow

/**
 * Defaults to null, so draggableTab does nothing outside a provider.
 */
internal val LocalTabState = compositionLocalOf<PointerCallbacks?> { null }

/**
 * Makes the tab draggable: while dragging, the tab is faded and its pointer position in window
 * coordinates is reported to [LocalTabState] and [selection]. Without a provided [LocalTabState]
 * the modifier is returned unchanged.
 */
@Composable
internal fun Modifier.draggableTab(
    tabId: String,
    title: String,
    selection: TextSelectionState,
    tabs: List<String>,
): Modifier {
    // Returns before any state is remembered, so a tab without a provider adds no gesture
    // handling.
    val tabState = LocalTabState.current ?: return this
    // rememberUpdatedState lets the long-lived pointerInput block, keyed only on tabId and
    // title, always call the latest tab state and read the latest tabs without restarting the
    // gesture.
    val currentTabState by rememberUpdatedState(tabState)
    val currentTabs by rememberUpdatedState(tabs)
    // Tab's top-left in the window, refreshed on each layout; origin (100, 20) plus local offset
    // (5, 8) gives (105, 28).
    val tabOriginPosition = remember { mutableStateOf(Offset.Zero) }
    val dragActive = remember { mutableStateOf(false) }
    // Reading dragActive here recomposes the tab when a drag starts or stops.
    val dragAlpha = if (dragActive.value) 0.45f else 1f
    return this
        .onGloballyPositioned { coordinates ->
            tabOriginPosition.value = coordinates.positionInWindow()
        }
        .alpha(dragAlpha)
        .pointerInput(tabId, title) {
            // Kept because onDragEnd receives no position, so the last reported one is reused.
            var pointerPosition = Offset.Zero
            detectDragGestures(
                onDragStart = { localOffset ->
                    dragActive.value = true
                    pointerPosition = tabOriginPosition.value + localOffset
                    currentTabState.onPointerDown(title, pointerPosition)
                    selection.updateSelection(currentTabs, tabId, pointerPosition)
                },
                onDragEnd = {
                    dragActive.value = false
                    currentTabState.onPointerDown(title, null)
                    val selectedIndex = selection.takeSelectedIndex()
                    if (selectedIndex == null) {
                        // No index was selected, so the drop is reported by its final window
                        // position.
                        currentTabState.onPointerMove(tabId, pointerPosition)
                    } else {
                        // onIndexChange is optional; when it is null the drop is not reported.
                        currentTabState.onIndexChange?.invoke(tabId, selectedIndex)
                    }
                },
                onDragCancel = {
                    dragActive.value = false
                    currentTabState.onPointerDown(title, null)
                    selection.takeSelectedIndex()
                },
                onDrag = { change, _ ->
                    change.consume()
                    pointerPosition = tabOriginPosition.value + change.position
                    currentTabState.onPointerDown(title, pointerPosition)
                    selection.updateSelection(currentTabs, tabId, pointerPosition)
                },
            )
        }
        .also {
            // Keyed on Unit, so dispose runs only when the tab leaves composition, not on
            // recomposition.
            DisposableEffect(Unit) {
                object : DisposableEffectResult {
                    override fun dispose() {
                        // Only a tab removed while dragging has a reported position left to clear.
                        if (dragActive.value) {
                            currentTabState.onPointerDown(title, null)
                            selection.updateSelection(currentTabs, tabId, null)
                        }
                    }
                }
            }
        }
}
