/*
 * Builds the chrome's button variants, nearly all as thin wrappers around one private row that
 * turns hover, enabled and selected flags into background and border colours. Each wrapper fixes
 * which flags it passes. The toolbar, toggle and action buttons pass a selected flag,
 * ConductorButton and ToolbarButton pass enabled, and the rest stay enabled and unselected.
 * PrimaryActionButton alone builds its own row with a solid indigo fill. The only state kept is a
 * remembered interaction source that tracks hover.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The clickable row behind every chrome button: selected shows the accent background and an indigo
 * border, hover shows bg3, an enabled button has a border and a disabled one has none.
 */
@Composable
private fun ChromeButtonRow(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    height: Dp = 28.dp,
    content: @Composable RowScope.() -> Unit,
) {
    // Shared by hoverable and clickable below, and remembered so the hover state survives
    // recomposition.
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    // Selected wins over hover, and hover shows only while enabled. A selected button with enabled
    // false still draws accentBg, while a disabled, unselected button stays transparent even under
    // the pointer.
    val background = when {
        selected -> ConductorChromeTokens.accentBg
        hovered && enabled -> ConductorChromeTokens.bg3
        else -> Color.Transparent
    }
    // The border is always 1dp wide and only its colour changes, so a state change never shifts
    // the layout.
    val border = when {
        selected -> ConductorChromeTokens.indigo
        enabled -> ConductorChromeTokens.border
        else -> Color.Transparent
    }
    // widthIn(min = height) keeps a 28dp-high button at least 28dp wide. clip precedes background
    // and border so both follow the rounded shape, and padding comes after clickable so the padded
    // edge also takes clicks. With indication = null, the hover background is the only pointer
    // feedback.
    Row(
        modifier = modifier
            .height(height)
            .widthIn(min = height)
            .clip(ConductorChromeTokens.shape)
            .background(background)
            .border(1.dp, border, ConductorChromeTokens.shape)
            .hoverable(interaction, enabled)
            .clickable(interactionSource = interaction, indication = null, enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** A square-ish button around [icon], labelled by the first word of [contentDescription]. */
@Composable
fun IconButton(
    onClick: () -> Unit,
    contentDescription: String,
    size: Dp,
    icon: @Composable () -> Unit,
) {
    ChromeButtonRow(
        onClick = onClick,
        modifier = Modifier.semantics { this.contentDescription = contentDescription },
        height = size,
    ) {
        icon()
        IconWord(contentDescription, ConductorChromeTokens.textDim)
    }
}

/** A button showing [icon] at [size] and the first word of [contentDescription]. */
@Composable
fun IconActionButton(
    icon: IconDef,
    contentDescription: String,
    size: Dp,
    onClick: () -> Unit,
) {
    // size only reaches the image; the row keeps the default 28dp height. Because
    // contentDescription is non-null, Icon also prints its first word beside the image.
    ChromeButtonRow(onClick = onClick, modifier = Modifier) {
        Icon(icon, contentDescription, size, ConductorChromeTokens.textDim)
    }
}

/** A toolbar action whose content is [content]; [selected] marks it as open. */
@Composable
fun ActionButton(
    onClick: () -> Unit,
    selected: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    ChromeButtonRow(onClick = onClick, modifier = modifier, selected = selected, content = content)
}

/** A button showing [content]. */
@Composable
fun ConductorButton(
    onClick: () -> Unit,
    enabled: Boolean,
    content: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    // When disabled, the row loses its border and hover fill and ignores clicks, while the content
    // is drawn unchanged.
    ChromeButtonRow(onClick = onClick, modifier = modifier, enabled = enabled, content = content)
}

/** A toolbar button holding [icon]; [active] marks it as on. */
@Composable
fun ToolbarButton(
    onClick: () -> Unit,
    active: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
) {
    // active maps to selected, so an active but disabled button still shows the accent fill and
    // indigo border.
    ChromeButtonRow(onClick = onClick, modifier = modifier, enabled = enabled, selected = active) {
        icon()
    }
}

/** A button that stays highlighted while [selected]. */
@Composable
fun ChromeToggleButton(
    onClick: () -> Unit,
    selected: Boolean,
    content: @Composable RowScope.() -> Unit,
) {
    ChromeButtonRow(onClick = onClick, modifier = Modifier, selected = selected, content = content)
}

/** A secondary text button. */
@Composable
fun GhostActionButton(
    label: String,
    onClick: () -> Unit,
) {
    ChromeButtonRow(onClick = onClick, modifier = Modifier) {
        // maxLines = 1 keeps a long label from wrapping inside the fixed 28dp height.
        Text(label, color = ConductorChromeTokens.text, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

/** The main text button of a row: indigo fill, outlined in the text colour on hover. */
@Composable
fun PrimaryActionButton(
    label: String,
    onClick: () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val hovered by interaction.collectIsHoveredAsState()
    val fill = ConductorChromeTokens.indigo
    // Unlike the shared row, this one has no minimum width and no enabled flag. The 1dp border is
    // drawn in the fill colour until hover, so the outline appears without changing the size.
    Row(
        modifier = Modifier
            .height(28.dp)
            .clip(ConductorChromeTokens.shape)
            .background(fill)
            .border(1.dp, if (hovered) ConductorChromeTokens.text else fill, ConductorChromeTokens.shape)
            .hoverable(interaction)
            .clickable(interactionSource = interaction, indication = null, role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = ConductorChromeTokens.bg1, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
