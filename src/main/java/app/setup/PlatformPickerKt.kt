/*
 * Renders a setup panel where the user picks one platform from a segmented control and then sees
 * that platform's content, its label, and toggles for optional extra sections. platformSwitcher
 * keeps the chosen platform kind in remembered state, resolves the matching item and hands it to
 * platformItem. platformItem keeps which SetupMode section is open, and that choice is reset
 * whenever the item's kind changes. disclosureRow draws each toggle, and platformIcon maps a
 * platform to its icon.
 */
package app.setup

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.storage.HostOs
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.IconDef
import ge.devtool.app.ui.chrome.SegmentedControl

// Drops iOS items unless iOS is visible on this host.
fun filterVisible(
    items: List<SetupItem>,
    iosVisible: Boolean = HostOs.supportsIos,
): List<SetupItem> = items.filter { iosVisible || it.kind != SetupPlatform.Ios }

@Composable
fun platformSwitcher(
    blurb: String,
    detail: String,
    items: List<SetupItem>,
) {
    // items must not be empty, since first() throws on an empty list. The state is not keyed on
    // items, so after items changes it can hold a kind that is no longer listed, and the next line
    // then falls back to the first item.
    var platform by remember { mutableStateOf(items.first().kind) }
    val activeItem = items.firstOrNull { it.kind == platform } ?: items.first()

    HDivider()
    Column(Modifier.fillMaxWidth().padding(horizontal = 28.dp, vertical = 14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Platform description beside the platform selector.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Both texts are kept to a single line.
            Column(Modifier.weight(1f)) {
                Text(text = blurb, color = ConductorChromeTokens.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(text = detail, color = ConductorChromeTokens.textMuted, fontSize = 12.sp, lineHeight = 17.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // The segments are the item kinds in list order. Selecting one writes platform, and
            // that recomposition picks a new activeItem.
            SegmentedControl(items = items.map { it.kind }, selected = platform, onSelect = { platform = it }, content = CommandKindRow.rowContent)
        }

        activeItem.content()
        platformItem(activeItem)
    }
}

/**
 * The open section is remembered per item.kind, so switching platform closes any section that was
 * open.
 */
@Composable
private fun platformItem(item: SetupItem) {
    // Label with toggles for this platform's extra sections; at most one is open at a time.
    var activeStep by remember(item.kind) { mutableStateOf<SetupMode?>(null) }

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = item.label.orEmpty(),
            modifier = Modifier.weight(1f),
            color = ConductorChromeTokens.textMuted,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // Toggles follow SetupMode declaration order, and a mode whose contentFor returns null for
        // this item gets no toggle or spacer.
        for (step in SetupMode.entries) {
            if (step.contentFor(item) == null) continue
            Spacer(Modifier.size(12.dp))
            // With A open, tapping A sets null and tapping B opens B instead.
            disclosureRow(step.label, activeStep == step) {
                activeStep = if (activeStep == step) null else step
            }
        }
    }

    // contentFor is evaluated again here, so if it yields null the divider and section are both
    // skipped.
    activeStep?.contentFor(item)?.let {
        HDivider()
        it()
    }
}

/**
 * The clip comes before clickable so the press feedback follows the rounded corners, and the
 * padding after it widens the tap area.
 */
@Composable
private fun disclosureRow(text: String, isActive: Boolean, onClick: () -> Unit) =
    Text(
        text = if (isActive) "$text ▾" else "$text ▸",
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        color = ConductorChromeTokens.indigo,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
    )

/**
 * As an expression, this when must cover every SetupPlatform, so a new platform needs an icon here.
 */
private fun iconFor(platform: SetupPlatform): IconDef = when (platform) {
    SetupPlatform.Android -> ConductorIcons.android
    SetupPlatform.Ios -> ConductorIcons.apple
    SetupPlatform.Flutter -> ConductorIcons.flutter
}

/**
 * Public entry point that forwards to the private exhaustive mapping above.
 */
fun platformIcon(platform: SetupPlatform): IconDef = iconFor(platform)
