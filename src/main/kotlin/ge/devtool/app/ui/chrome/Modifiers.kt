/*
 * Shared modifier extensions and a text style that composables add to their chains for test tags,
 * key and pointer handling, and the pill look of picker triggers. Only escapeToDismiss keeps
 * state. It remembers a FocusRequester and requests focus once in a launched effect, so the
 * element gets Escape without a prior click. pillControl reads its shape and colours from
 * ConductorChromeTokens. tightTextStyle sets the line height equal to the font size and trims
 * leading on both sides, so text sits flush in compact rows.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** Tags the element with [id] so tests can find it. */
fun Modifier.uiId(id: String): Modifier = testTag(id)

/** Calls [onClose] on Escape; the element takes focus when it appears so the key reaches it. */
@Composable
fun Modifier.escapeToDismiss(onClose: () -> Unit): Modifier {
    // Remembered so that every recomposition reuses the same requester that the focusRequester
    // modifier below is bound to.
    val focusRequester = remember { FocusRequester() }
    // Keyed on the requester, so focus is requested once when the element enters composition.
    // LaunchedEffect runs after composition, when the modifier chain is already attached.
    LaunchedEffect(focusRequester) { focusRequester.requestFocus() }
    // Preview events pass from ancestors down to the focused node, so Escape closes the element
    // even while a text field inside it holds focus.
    return onPreviewKeyEvent { event ->
        val isEscape = event.type == KeyEventType.KeyDown && event.key == Key.Escape
        // Only key-down counts, so the key-up of the same press does not call onClose a second
        // time.
        if (isEscape) onClose()
        // Returning true consumes Escape so no inner handler acts on it as well. Every other key
        // returns false and passes through.
        isEscape
    }.focusRequester(focusRequester).focusable()
}

/** Consumes taps so they do not reach a tap detector further out. */
fun Modifier.swallowTaps(): Modifier = pointerInput(Unit) { detectTapGestures { } }

/** The filled, outlined pill look of a picker trigger. */
@Composable
fun Modifier.pillControl(): Modifier =
    clip(ConductorChromeTokens.shape)
        .background(ConductorChromeTokens.bg2)
        .border(1.dp, ConductorChromeTokens.border, ConductorChromeTokens.shape)

/** A text style whose line height equals [fontSize], with the extra leading trimmed. */
fun tightTextStyle(fontSize: TextUnit): TextStyle =
    TextStyle(
        fontSize = fontSize,
        lineHeight = fontSize,
        lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.Both),
    )
