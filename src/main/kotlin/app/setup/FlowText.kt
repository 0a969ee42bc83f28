/*
 * Supports the flow text editor. Flow source is plain lines, and each step is a line that starts
 * with a dash. StepCounter counts and splits those lines, and TextFormatter colors them.
 * FlowTextEditor shows the styled text and keeps its caret in an ActionBarSlot, so insertText,
 * called from outside the field, can splice snippets in at that caret and move it. On its next
 * composition the editor sees the moved caret and collapses its selection there. Edits go out
 * through onTextChange and come back as the new text parameter.
 */
package app.setup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.model.AppProfile
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.fonts.AppFonts

/** Counts the steps of a flow source: each line that starts with `-`. */
object StepCounter {
    /**
     * Leading whitespace is ignored, so indented steps still count. An empty source is one empty
     * line and counts 0. Example: "- tap", "  - wait" and "# note" on three lines count 2.
     */
    fun count(source: String): Int = source.lineSequence().count { it.trimStart().startsWith("-") }

    /** The steps of a flow source, without their leading `-`. */
    fun steps(source: String): List<String> =
        source.lines().map { it.trim() }.filter { it.startsWith("-") }.map { it.removePrefix("-").trim() }
}

/** Styles flow text: command names bold, quoted values in teal, `#` comments muted. */
object TextFormatter {
    /**
     * At each position the alternatives are tried left to right: a line start, optional spaces, a
     * dash, optional spaces and a run of letters (group 2 is the command name); a double-quoted
     * value; or a hash to the end of the line. Matches never overlap, so a hash inside quotes
     * stays part of the value, and quotes after a hash stay part of the comment. MULTILINE makes ^
     * and $ work on each line.
     */
    private val part = Regex("^(\\s*-\\s*)([A-Za-z]+)|\"[^\"]*\"|#.*$", RegexOption.MULTILINE)

    /**
     * The text is appended unchanged and only spans are added, so offsets in the result match the
     * input. Example: for - tap "Sign in" # go, the word tap is semibold indigo, "Sign in" with
     * its quotes is teal, and # go is muted.
     */
    @Composable
    fun annotate(text: String): AnnotatedString {
        val command = SpanStyle(color = ConductorChromeTokens.indigo, fontWeight = FontWeight.SemiBold)
        val quoted = SpanStyle(color = ConductorChromeTokens.teal)
        val comment = SpanStyle(color = ConductorChromeTokens.textMuted)
        return buildAnnotatedString {
            append(text)
            for (m in part.findAll(text)) {
                // Group 2 is set only for the command alternative, and then only the name is
                // styled, not the dash or the spaces.
                val name = m.groups[2]
                when {
                    // addStyle takes an exclusive end, hence last + 1.
                    name != null -> addStyle(command, name.range.first, name.range.last + 1)
                    m.value.startsWith("#") -> addStyle(comment, m.range.first, m.range.last + 1)
                    else -> addStyle(quoted, m.range.first, m.range.last + 1)
                }
            }
        }
    }
}

/** Builds a unit name from its root folder and a name. */
object NameBuilder {
    /**
     * A blank prefix, including one of spaces only, gives the name alone. "flows" and "login" give
     * "flows/login".
     */
    fun build(prefix: String, name: String): String = if (prefix.isBlank()) name else "$prefix/$name"
}

/**
 * The flow text editor's caret, and the names already submitted from the editor (local) and from
 * the recorder (remote).
 */
class ActionBarSlot {
    /**
     * This is Compose state, so when insertText moves it, FlowTextEditor recomposes and places its
     * cursor here.
     */
    var caret by mutableIntStateOf(0)
    /**
     * These are sets, so submitting the same name twice keeps one entry. Only addLocal adds to
     * local.
     */
    private val local = mutableSetOf<String>()
    private val remote = mutableSetOf<String>()

    fun addLocal(name: String) { local += name }

    fun containsLocal(name: String): Boolean = name in local

    fun containsRemote(name: String): Boolean = name in remote
}

/**
 * Inserts [insert] into [text] at the slot's caret and moves the caret after it. A quoted value
 * fills instead the empty `""` that the caret sits in or that ends the line just before it, as a
 * command's snippet leaves it.
 */
fun insertText(slot: ActionBarSlot, text: String, insert: String, onTextChange: (String) -> Unit) {
    // The caret is clamped to the text, so a caret left past the end of a shortened text inserts
    // at the end.
    val at = slot.caret.coerceIn(0, text.length)
    // For a quoted insert, looks for a pair of double quotes that starts one to three characters
    // before the caret, with only whitespace between the pair's end and the caret; the earliest
    // position wins. A caret inside the pair (start at-1), right after it (at-2), or after it plus
    // one blank such as a newline (at-3) all qualify. The minOf keeps the in-between span empty
    // when the caret sits inside the pair.
    val empty = if (!insert.startsWith("\"")) null else (at - 3 until at).firstOrNull { it >= 0 && text.startsWith("\"\"", it) && text.substring(minOf(it + 2, at), at).isBlank() }
    if (empty != null) {
        // Swapping out the two quote characters grows the text by insert.length - 2, and the maxOf
        // first moves a caret that sat inside the pair to just past it. Example: - tap "" with
        // caret 7 and insert "OK" finds the pair at 6. The caret becomes max(7, 8) + 2 = 10, at
        // the end of - tap "OK".
        slot.caret = maxOf(at, empty + 2) + insert.length - 2
        return onTextChange(text.substring(0, empty) + insert + text.substring(empty + 2))
    }
    // For a plain insert, the caret lands right after the inserted text.
    slot.caret = at + insert.length
    onTextChange(text.substring(0, at) + insert + text.substring(at))
}

/** True while [list] holds a non-blank entry. */
@Composable
fun rememberHasContent(list: List<String>): Boolean = remember(list) { list.any { it.isNotBlank() } }

/** The flow text editor: styled monospaced text whose caret is kept in [slot]. */
@Composable
fun FlowTextEditor(
    text: String,
    onTextChange: (String) -> Unit,
    state: DeviceListState,
    modifier: Modifier = Modifier,
    profiles: List<AppProfile> = emptyList(),
    filters: List<DeviceFilter> = emptyList(),
    selectedFilter: DeviceFilter? = null,
    settings: DeviceSettings? = null,
    slot: ActionBarSlot,
) {
    // Holds the whole selection between compositions; the slot holds only its end.
    var selection by remember { mutableStateOf(TextRange(slot.caret)) }
    // If the slot's caret moved without the field, as insertText does, the selection collapses to
    // the caret and any selected span is dropped.
    if (selection.end != slot.caret) selection = TextRange(slot.caret)
    val styled = TextFormatter.annotate(text)
    // Both selection ends are capped at the text length, so a caret left past a shorter text stays
    // inside it. onValueChange records the selection and the caret, and reports the text only when
    // it changed, so moving the caret alone never calls onTextChange. The visual transformation
    // shows the styled copy only when the field's text equals the text it was built from, else the
    // plain text. Styling changes no characters, so offsets map one to one.
    BasicTextField(
        value = TextFieldValue(text, TextRange(selection.start.coerceAtMost(text.length), selection.end.coerceAtMost(text.length))),
        onValueChange = { v ->
            selection = v.selection
            slot.caret = v.selection.end
            if (v.text != text) onTextChange(v.text)
        },
        modifier = modifier.background(ConductorChromeTokens.bg1).padding(12.dp),
        textStyle = TextStyle(color = ConductorChromeTokens.text, fontSize = 12.5.sp, fontFamily = AppFonts.mono),
        cursorBrush = SolidColor(ConductorChromeTokens.text),
        visualTransformation = { TransformedText(if (it.text == styled.text) styled else it, OffsetMapping.Identity) },
    )
}
