/*
 * Puts the caller's main content beside a side pane whose width the user can drag. The width is
 * shared state: ProfilePane remembers it and measures the space available. PaneWithWidth then
 * works out the width to use and builds a drag callback that writes the result back into the
 * state. The caller gets a RowScope, a weighted modifier for its main content and a slot function.
 * Calling the slot with pane content shows that content only while section.showRecorder is true.
 */
package app.setup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ge.devtool.app.ui.chrome.InsetCards

private val MinPaneWidth = 300.dp
private val MaxPaneWidth = 320.dp
/**
 * The combined width of the widest pane, the card gap and the narrowest pane, as 320dp + gap +
 * 300dp.
 */
val ExpandedWidth: Dp = MaxPaneWidth + InsetCards.gap + MinPaneWidth

private fun readWidth(state: MutableState<Dp?>): Dp? = state.value

private fun writeWidth(state: MutableState<Dp?>, width: Dp) {
    state.value = width
}

/**
 * A positive delta shrinks the pane. For example, with maxWidth 1000dp, width 450dp and dp 50dp,
 * the result is 400dp, which is kept within [300dp, 680dp]. When maxWidth is below 620dp, the
 * upper bound falls to 300dp, so the width stays fixed.
 */
private fun updateWidthOnDrag(width: Dp, maxWidth: Dp, state: MutableState<Dp?>, dp: Dp) {
    val maxW = maxOf(MinPaneWidth, maxWidth - MaxPaneWidth)
    writeWidth(state, (width - dp).coerceIn(MinPaneWidth, maxW))
}

@Composable
private fun AnimatedPaneContent(
    content: @Composable (RowScope, Dp, (Dp) -> Unit) -> Unit,
    width: Dp,
    onWidth: (Dp) -> Unit,
    scope: AnimatedVisibilityScope,
) {
    Row(
        Modifier.fillMaxHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        content(this, width, onWidth)
    }
}

@Composable
private fun PaneBody(
    scope: RowScope,
    section: DeviceDialogSection,
    width: Dp,
    onWidth: (Dp) -> Unit,
    content: @Composable (RowScope, Dp, (Dp) -> Unit) -> Unit,
) {
    // The pane expands and shrinks toward the start edge, so it grows and collapses from that side
    // while the main content's weight absorbs the change.
    scope.AnimatedVisibility(
        visible = section.showRecorder,
        enter = expandHorizontally(expandFrom = Alignment.Start) + fadeIn(),
        exit = shrinkHorizontally(shrinkTowards = Alignment.Start) + fadeOut(),
    ) {
        AnimatedPaneContent(content, width, onWidth, this)
    }
}

@Composable
private fun PaneWithWidth(
    state: MutableState<Dp?>,
    content: @Composable (RowScope, Modifier, @Composable (@Composable (RowScope, Dp, (Dp) -> Unit) -> Unit) -> Unit) -> Unit,
    section: DeviceDialogSection,
    scope: BoxWithConstraintsScope,
) {
    val maxWidth = scope.maxWidth
    // Defaults to 45% of the available width, kept between MinPaneWidth and what MaxPaneWidth leaves free.
    val width = (readWidth(state) ?: (maxWidth * 0.45f))
        .coerceIn(MinPaneWidth, maxOf(MinPaneWidth, maxWidth - MaxPaneWidth))
    // Keyed on width and maxWidth so each drag applies its delta to the current width rather than
    // one captured earlier.
    val onWidth = remember(width, maxWidth) {
        { dp: Dp -> updateWidthOnDrag(width, maxWidth, state, dp) }
    }

    Row(
        Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The weight(1f) modifier lets the main content fill whatever width the pane leaves.
        content(
            this,
            Modifier
                .weight(1f)
                .fillMaxHeight(),
        ) { paneContent ->
            PaneBody(this@Row, section, width, onWidth, paneContent)
        }
    }
}

/**
 * Lays out the main content next to an animated side pane whose width can be changed through its callback.
 */
@Composable
fun ProfilePane(
    section: DeviceDialogSection,
    modifier: Modifier,
    content: @Composable (RowScope, Modifier, @Composable (@Composable (RowScope, Dp, (Dp) -> Unit) -> Unit) -> Unit) -> Unit,
) {
    // Stays null until the first drag. Until then, the default 45% follows container resizes.
    val state = remember { mutableStateOf<Dp?>(null) }
    BoxWithConstraints(modifier) {
        PaneWithWidth(state, content, section, this)
    }
}
