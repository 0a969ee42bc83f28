package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.GhostActionButton
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.IconActionButton
import ge.devtool.app.ui.fonts.AppFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The step-detail header: a full-width `bg2` bar holding a 28×28 kind icon chip, the flow title
 * (mono 13.5/600, or faint "(missing)" when an inline or chain reference has no title), and a
 * sub-line from [describeFlow]. The step count is computed from [flowSource], first synchronously
 * and then again on [Dispatchers.Default] whenever the source changes.
 *
 * A unit-flow also carries "Open full editor ↗" ([onOpenEditor]); every kind carries an X ([onClose]).
 */
@Composable
fun StepHeader(
    flow: FlowRef,
    title: String?,
    rootName: String?,
    parentScenarioName: String?,
    flowSource: String?,
    onOpenEditor: () -> Unit,
    onClose: () -> Unit,
) {
    // The first frame shows the real count instead of 0. The key-less remember never reruns this,
    // so later source changes reach stepCount only through the effect below.
    var stepCount by remember { mutableIntStateOf(flowSource?.let { StepCounter.count(it) } ?: 0) }
    // Keyed on flowSource, so a new source cancels any count still running and starts again. A
    // null source gives 0.
    LaunchedEffect(flowSource) {
        // Counting runs off the main thread so a long source cannot stall composition. The first
        // composition counts twice, once here and once above.
        stepCount = withContext(Dispatchers.Default) {
            flowSource?.let { StepCounter.count(it) } ?: 0
        }
    }
    val isInline = flow is FlowRef.InlineRef || flow is FlowRef.ChainRef
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ConductorChromeTokens.bg2)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StatusIcon(isInline)
        // weight(1f) gives the text column the leftover width, so the buttons stay at the row's
        // end and long text ellipsizes instead of pushing them out.
        Column(modifier = Modifier.weight(1f)) {
            FlowTitle(flow, title)
            Spacer(Modifier.height(2.dp))
            Text(
                text = describeFlow(flow, rootName, stepCount, parentScenarioName),
                color = ConductorChromeTokens.textMuted,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Only a unit-flow has a full editor; inline and chain flows show just the close button.
        if (!isInline) {
            GhostActionButton(
                label = "Open full editor ↗",
                onClick = onOpenEditor,
            )
        }
        IconActionButton(
            icon = ConductorIcons.close,
            contentDescription = "Close",
            size = 12.dp,
            onClick = onClose,
        )
    }
}

/** 28×28 rounded `bg3` chip holding a 14dp icon: the pipeline glyph for an inline or chain flow,
 *  the edit glyph for a unit-flow. */
@Composable
private fun StatusIcon(isInline: Boolean) {
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(ConductorChromeTokens.shape)
            .background(ConductorChromeTokens.bg3)
            .border(1.dp, ConductorChromeTokens.border, ConductorChromeTokens.shape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            if (isInline) ConductorIcons.pipeline else ConductorIcons.edit,
            size = 14.dp, tint = ConductorChromeTokens.textDim,
        )
    }
}

/** The mono 13.5/600 flow title; an untitled inline or chain reference reads faint "(missing)". */
@Composable
private fun FlowTitle(flow: FlowRef, title: String?) {
    // Only an inline or chain reference with a null title is dangling. An untitled unit-flow reads
    // "flow" in the normal text color.
    val (label, dangling) = when (flow) {
        is FlowRef.UnitRef -> (title ?: "flow") to false
        is FlowRef.InlineRef, is FlowRef.ChainRef -> (title ?: "(missing)") to (title == null)
    }
    Text(
        text = label,
        color = if (dangling) ConductorChromeTokens.textFaint else ConductorChromeTokens.text,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = AppFonts.mono,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * The plain-text sub-line for the step-detail header. The count clause is "1 step" when there is
 * exactly one step, else "N steps". A unit-flow names its root; inline and chain flows name the
 * parent scenario ([scenarioName]), falling back to "scenario" and "chain" respectively.
 */
fun describeFlow(flow: FlowRef, rootName: String?, stepCount: Int, scenarioName: String?): String {
    // For example, 0 gives "0 steps", 1 gives "1 step" and 3 gives "3 steps".
    val plural = if (stepCount == 1) "1 step" else "$stepCount steps"
    // For example, a unit-flow with no root name and 3 steps reads "Unit · root · 3 steps".
    return when (flow) {
        is FlowRef.UnitRef -> "Unit · ${rootName ?: "root"} · $plural"
        is FlowRef.InlineRef -> "Inline flow in ${scenarioName ?: "scenario"} · $plural"
        is FlowRef.ChainRef -> "Inline flow in ${scenarioName ?: "chain"} · $plural"
    }
}
