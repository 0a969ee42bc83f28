/*
 * Renders a horizontally scrolling row of editor tabs, each showing a file name, a dimmed
 * extension, a dot for unsaved changes and a close button that appears on the active or hovered
 * tab. tabStrip remembers one TextSelectionState that all tabs share. Each tab writes its window
 * bounds into its rects map and removes them when it leaves composition, the row reports its own
 * bounds through updateContainer, and selectedIndex decides where a drop marker is drawn. The
 * active tab gets an underline, and the strip scrolls toward the active tab whenever that tab or
 * the tab count changes.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

@Composable
fun tabStrip(tabs: List<EditorTabModel>, onSelect: (String) -> Unit, onClose: (String) -> Unit, modifier: Modifier = Modifier) {
    val scroll = rememberScrollState()
    val activeIndex = tabs.indexOfFirst { it.isActive }
    // Keyed on both the active index and the tab count, so the scroll runs again when selection
    // moves and when tabs are added or removed; with no active tab the index is -1 and nothing
    // scrolls.
    LaunchedEffect(activeIndex, tabs.size) {
        if (activeIndex >= 0) {
            // The offset is a fixed 160 px per tab, not measured widths, clamped to the scrollable
            // range: index 3 gives 480, and with maxValue 300 the strip stops at 300.
            val target = (activeIndex * 160).coerceIn(0, scroll.maxValue)
            scroll.animateScrollTo(target)
        }
    }
    val dragDropState = remember { TextSelectionState() }
    // One id list is built per composition and handed to every draggableTab call.
    val tabIds = tabs.map { it.tabId }
    Row(
        modifier = modifier.uiId("editor.tabs").fillMaxHeight().onGloballyPositioned { coordinates -> dragDropState.updateContainer(coordinates.boundsInWindow()) }.horizontalScroll(scroll),
        verticalAlignment = (Alignment.CenterVertically),
        content = { for ((index, tab) in tabs.withIndex()) {
            // Keying by tabId makes each tab's remembered hover source and bounds effect follow
            // the tab when the list is reordered, instead of staying with its position.
            key(tab.tabId) {
                val drop = dragDropState.selectedIndex
                // A selectedIndex equal to tabs.size means "after the last tab", so it is drawn on the
                // last tab's trailing edge.
                val position: HookTiming? = if (drop == index) HookTiming.Before else if (drop == tabs.size && index == tabs.lastIndex) HookTiming.After else null
                tab(tab = tab, onSelect = { onSelect(tab.tabId) }, onClose = { onClose(tab.tabId) }, modifier = trackTabBounds(modifier = Modifier, dragDropState = dragDropState, tabId = tab.tabId).draggableTab(tabId = tab.tabId, title = tab.title, selection = dragDropState, tabs = tabIds), pos = position)
            }
        } },
    )
}

@Composable
private fun tab(tab: EditorTabModel, onSelect: () -> Unit, onClose: () -> Unit, modifier: Modifier, pos: HookTiming?) {
    // Split once here so the name and extension can be styled separately in tabLabel.
    val (name, ext) = splitExtension(tab.title)
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    val indigo = ConductorChromeTokens.indigo

    // Modifier order matters: the drop marker uses drawWithContent and paints after the tab's
    // content, the active underline is drawn behind the content, and clickable wraps the whole
    // tab, so a click anywhere outside the close button selects it.
    Box(modifier = dropIndicatorModifier(modifier = Modifier.fillMaxHeight().then(modifier), pos = pos, color = indigo).hoverable(interactionSource = interactionSource).then(if (tab.isActive) Modifier.drawBehind { drawHighlightBorder(color = indigo, scope = this) } else Modifier).clickable { onSelect() }, content = {
        Row(
            modifier = Modifier.fillMaxHeight().padding(start = 12.dp, end = 6.dp),
            verticalAlignment = (Alignment.CenterVertically),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = { tabLabel(tab = tab, name = name, ext = ext); closeButton(onClose = onClose, visible = tab.isActive || hovered) },
        )
    })
}

@Composable
private fun trackTabBounds(modifier: Modifier, dragDropState: TextSelectionState, tabId: String): Modifier {
    // The dispose callback removes this tab's bounds when it leaves composition or its id changes,
    // so a closed tab leaves no stale rectangle in the shared map.
    DisposableEffect(tabId) {
        object : DisposableEffectResult {
            override fun dispose() {
                dragDropState.rects.remove(tabId)
            }
        }
    }
    // Rewritten on every layout pass, so the bounds also follow horizontal scrolling.
    return modifier.onGloballyPositioned { coordinates -> dragDropState.rects[tabId] = coordinates.boundsInWindow() }
}

private val dropIndicatorWidth: Dp = 2.dp

private val highlightWidth: Dp = 2.dp

private val highlightInset: Dp = 6.dp

private fun dropIndicatorModifier(modifier: Modifier, pos: HookTiming?, color: Color): Modifier {
    if (pos == null) return modifier
    return modifier.drawWithContent { drawDropIndicator(pos = pos, color = color, scope = this) }
}

/**
 * Called with the same scope as receiver and argument. It draws the tab first and then a vertical
 * bar at the leading edge for Before or the trailing edge otherwise, inset 20% top and bottom: a
 * 40 px tall tab gets a bar from y 8 to y 32.
 */
private fun DrawScope.drawDropIndicator(pos: HookTiming, color: Color, scope: ContentDrawScope) {
    scope.drawContent()
    val width = dropIndicatorWidth.toPx()
    val edgeX = if (pos == HookTiming.Before) 0f else size.width - width
    val inset = size.height * 0.2f
    drawRoundRect(color = color, topLeft = Offset(edgeX, inset), size = Size(width, size.height - inset * 2), cornerRadius = CornerRadius(width / 2, width / 2))
}

/**
 * Draws a bar along the bottom edge, inset highlightInset on each side, with corners rounded to
 * half its thickness.
 */
private fun drawHighlightBorder(color: Color, scope: DrawScope) {
    with(scope) {
        val barHeight = highlightWidth.toPx()
        val sideInset = highlightInset.toPx()
        drawRoundRect(color = color, topLeft = Offset(sideInset, size.height - barHeight), size = Size(size.width - sideInset * 2, barHeight), cornerRadius = CornerRadius(barHeight / 2, barHeight / 2))
    }
}

/**
 * Requiring dot > 0 keeps names that start with a dot whole. "Main.kt" gives ("Main", ".kt"),
 * "a.b.c" gives ("a.b", ".c"), and "README" or ".gitignore" get an empty extension.
 */
private fun splitExtension(full: String): Pair<String, String> {
    val dot = full.lastIndexOf('.')
    return if (dot > 0) Pair(full.substring(0, dot), full.substring(dot)) else Pair(full, "")
}

@Composable
private fun tabLabel(tab: EditorTabModel, name: String, ext: String) {
    val fileIcon = ConductorIcons.file()
    Icon(iconDef = fileIcon, size = 11.dp, tint = if (tab.isActive) ConductorChromeTokens.textDim else ConductorChromeTokens.textFaint)
    Box {
        // This invisible SemiBold copy makes the Box as wide as the bold text, so the tab width
        // does not jump when it becomes active. Its semantics are cleared so screen readers read
        // the name only once.
        Text(modifier = Modifier.alpha(0f).clearAndSetSemantics { }, text = name, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold, softWrap = false, maxLines = 1)
        Text(text = name, color = if (tab.isActive) ConductorChromeTokens.text else ConductorChromeTokens.textDim, fontSize = 11.5.sp, fontWeight = if (tab.isActive) FontWeight.SemiBold else FontWeight.Normal, softWrap = false, maxLines = 1)
    }
    if (ext.isNotEmpty()) {
        Text(text = ext, color = ConductorChromeTokens.textFaint, fontSize = 11.sp, fontFamily = AppFonts.mono)
    }
    // The dot is shown only for dirty tabs, after the extension.
    if (tab.isDirty) {
        Box(
            modifier = Modifier.size(6.dp).clip(RoundedCornerShape(3.dp)).background(ConductorChromeTokens.indigo),
        )
    }
}

@Composable
private fun closeButton(onClose: () -> Unit, visible: Boolean) {
    val closeIcon = ConductorIcons.close
    // Alpha 0 hides the button but keeps its 18 dp slot, so hovering does not shift the layout.
    // The click is disabled and the description is dropped while it is hidden, so it cannot be
    // triggered or announced.
    Box(
        modifier = Modifier.size(18.dp).alpha(if (visible) 1f else 0f).clip(RoundedCornerShape(3.dp)).clickable(enabled = visible, role = Role.Button, onClick = { onClose() }),
        contentAlignment = (Alignment.Center),
        content = { Icon(iconDef = closeIcon, contentDescription = if (visible) "Close tab" else null, size = 10.dp, tint = ConductorChromeTokens.textFaint) },
    )
}
