/*
 * Builds the remaining chrome controls as stateless wrappers that apply the theme tokens to
 * foundation and Material 3 components. Callers own all state: selection, text value and menu
 * visibility come in as parameters, and changes go out through callbacks. The only state kept here
 * is a remembered interaction source for hover or focus styling.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Shows [text] in a small box while the pointer rests on [content]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChromeTooltip(
    text: String,
    content: @Composable () -> Unit,
) {
    // Uses TooltipArea's default delay and cursor-relative placement; only the tooltip's look is
    // set here.
    TooltipArea(
        tooltip = {
            Text(
                text,
                color = ConductorChromeTokens.text,
                fontSize = 11.sp,
                modifier = Modifier
                    .clip(ConductorChromeTokens.shape)
                    .background(ConductorChromeTokens.bg3)
                    .border(1.dp, ConductorChromeTokens.borderStrong, ConductorChromeTokens.shape)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            )
        },
        content = content,
    )
}

/** A full-width 1dp line. */
@Composable
fun HDivider() {
    // A filled box in the border colour, so it matches the control outlines.
    Box(Modifier.fillMaxWidth().height(1.dp).background(ConductorChromeTokens.border))
}

/** A full-height 1dp line. */
@Composable
fun VDivider() {
    // The vertical counterpart of HDivider, in the same border colour.
    Box(Modifier.fillMaxHeight().width(1.dp).background(ConductorChromeTokens.border))
}

/** A row of [items] with [selected] highlighted; [content] draws each item under a matching LocalContentColor. */
@Composable
fun <T> SegmentedControl(
    items: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit,
) {
    Row(
        modifier = modifier
            .height(30.dp)
            .clip(ConductorChromeTokens.shape)
            .background(ConductorChromeTokens.bg2)
            .border(1.dp, ConductorChromeTokens.border, ConductorChromeTokens.shape)
            .padding(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // remember inside forEach is tied to call position, so each index keeps its own
        // interaction source. Reordering items moves hover state with the position, not with the
        // item.
        items.forEach { item ->
            val isSelected = item == selected
            val interaction = remember { MutableInteractionSource() }
            val hovered by interaction.collectIsHoveredAsState()
            // Selected beats hover; there is no disabled state, so every segment reacts to the
            // pointer.
            val background = when {
                isSelected -> ConductorChromeTokens.accentBg
                hovered -> ConductorChromeTokens.bg3
                else -> Color.Transparent
            }
            // The 1dp border is always present and transparent unless selected, so selecting never
            // shifts the width. selectable with Role.Tab reports the segments as tabs, and
            // clicking the selected one calls onSelect again.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(ConductorChromeTokens.shape)
                    .background(background)
                    .border(1.dp, if (isSelected) ConductorChromeTokens.indigo else Color.Transparent, ConductorChromeTokens.shape)
                    .hoverable(interaction)
                    .selectable(selected = isSelected, interactionSource = interaction, indication = null, role = Role.Tab, onClick = { onSelect(item) })
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Content inherits this colour through LocalContentColor. A Material Text without
                // an explicit colour picks it up; content that sets its own colour ignores it.
                val color = if (isSelected) ConductorChromeTokens.PillBg.IndigoFg else ConductorChromeTokens.textDim
                CompositionLocalProvider(LocalContentColor provides color) {
                    content(item)
                }
            }
        }
    }
}

/** A one-line text field with [placeholder] shown while empty. */
@Composable
fun SearchInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String,
    contentDescription: String,
) {
    // Passed to BasicTextField so its focus events drive the border colour.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Token colours are read in SearchInput's own composition and captured by the decoration
    // lambda.
    val textColor = ConductorChromeTokens.text
    val placeholderColor = ConductorChromeTokens.textFaint
    val background = ConductorChromeTokens.bg2
    // Focus only swaps the border colour to indigo; the width stays 1dp.
    val border = if (focused) ConductorChromeTokens.indigo else ConductorChromeTokens.border
    // singleLine keeps Enter from adding lines, and the 30dp height and semantics description
    // apply to the whole field.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.height(30.dp).semantics { this.contentDescription = contentDescription },
        singleLine = true,
        textStyle = TextStyle(color = textColor, fontSize = 12.5.sp),
        cursorBrush = SolidColor(textColor),
        interactionSource = interaction,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(ConductorChromeTokens.shape)
                    .background(background)
                    .border(1.dp, border, ConductorChromeTokens.shape)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The placeholder and the input share one Box aligned to CenterStart, so the
                // placeholder sits where typing starts and vanishes with the first character. It
                // is drawn first, underneath the text.
                if (value.isEmpty()) Text(placeholder, color = placeholderColor, fontSize = 12.5.sp, maxLines = 1)
                innerTextField()
            }
        },
    )
}

/** An indeterminate progress ring of [size]. */
@Composable
fun Spinner(size: Dp) {
    // Indeterminate because no progress value is passed.
    CircularProgressIndicator(
        modifier = Modifier.size(size),
        color = ConductorChromeTokens.textDim,
        strokeWidth = 2.dp,
    )
}

/** The state a [StatusDot] shows. */
enum class StatusTone { Pass, Warn }

/** A small dot in the colour of [tone]. */
@Composable
fun StatusDot(tone: StatusTone) {
    // A when over the enum used as a value must be exhaustive, so a new StatusTone will not
    // compile until it gets a colour here.
    val color = when (tone) {
        StatusTone.Pass -> ConductorChromeTokens.pass
        StatusTone.Warn -> ConductorChromeTokens.warn
    }
    Box(Modifier.size(7.dp).clip(CircleShape).background(color))
}

/** A check of [size] when [isChecked], else an empty space of the same size. */
@Composable
fun CheckMark(
    isChecked: Boolean,
    size: Dp,
) {
    // The spacer takes the same footprint as the check, so checked and unchecked rows line up.
    if (isChecked) {
        // No description is passed, so Icon draws no word beside the check.
        Icon(ConductorIcons.Check, size = size, tint = ConductorChromeTokens.indigo)
    } else {
        Spacer(Modifier.size(size))
    }
}

/** A dropdown menu shown while [isMenuOpen]; [onDismissRequest] is called to dismiss it. */
@Composable
fun AppDropdownMenu(
    isMenuOpen: Boolean,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Only the colours and border are themed; opening, placement and dismissal on an outside click
    // come from Material's DropdownMenu.
    DropdownMenu(
        expanded = isMenuOpen,
        onDismissRequest = onDismissRequest,
        containerColor = ConductorChromeTokens.bg1,
        border = BorderStroke(1.dp, ConductorChromeTokens.borderStrong),
        content = content,
    )
}

/** One entry of an [AppDropdownMenu]. */
@Composable
fun AppMenuItem(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // Only the text and trailing icon colours are overridden; all other item colours keep their
    // MenuDefaults values.
    DropdownMenuItem(
        text = text,
        onClick = onClick,
        trailingIcon = trailingIcon,
        colors = MenuDefaults.itemColors(
            textColor = ConductorChromeTokens.text,
            trailingIconColor = ConductorChromeTokens.textDim,
        ),
    )
}
