/*
 * Builds the small stateless pieces of the setup snippet screens from the chrome tokens: a
 * bordered code card with a muted label over monospaced, selectable code, a numbered step heading
 * with its number in a tinted circle, and a panel that stacks a title, a description and
 * caller-supplied content. Every colour follows the system theme when composed. The @file:JvmName
 * annotation makes Java see these top-level functions as members of a class named SnippetCard.
 */
@file:JvmName("SnippetCard")

package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.InsetCards
import ge.devtool.app.ui.fonts.AppFonts

/** A code card: the file or language [label] above the selectable [code]. */
@Composable
fun codeBlock(label: String, code: String) {
    // clip comes before background and border, so the fill and the 1dp outline both follow the
    // rounded token shape.
    Column(
        Modifier.fillMaxWidth().clip(ConductorChromeTokens.shape).background(ConductorChromeTokens.bg2)
            .border(1.dp, ConductorChromeTokens.border, ConductorChromeTokens.shape),
    ) {
        Text(label, Modifier.padding(start = 12.dp, top = 8.dp), color = ConductorChromeTokens.textMuted, fontSize = 11.sp)
        // Only the code sits inside the SelectionContainer, so a user can select and copy the
        // snippet without picking up the label.
        SelectionContainer {
            Text(code, Modifier.padding(12.dp), color = ConductorChromeTokens.text, fontSize = 12.sp, fontFamily = AppFonts.mono)
        }
    }
}

/** A numbered step title. */
@Composable
fun StepLabel(number: String, title: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The Box clips its children to the 18dp circle, so a number wider than the circle is cut
        // off at its edge rather than enlarging it.
        Box(Modifier.size(18.dp).clip(CircleShape).background(ConductorChromeTokens.accentBg), contentAlignment = Alignment.Center) {
            Text(number, color = ConductorChromeTokens.text, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
        Text(title, color = ConductorChromeTokens.text, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
    }
}

/** An option's panel: its [title] and [description] above its [content]. */
@Composable
fun snippetPanel(title: String, description: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier comes first and wraps the full-width column; spacedBy puts
    // InsetCards.gap between the title, the description and each child that content emits.
    Column(modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(InsetCards.gap)) {
        Text(title, color = ConductorChromeTokens.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(description, color = ConductorChromeTokens.textDim, fontSize = 12.sp)
        content()
    }
}
