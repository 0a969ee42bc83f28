/*
 * Each flow editor view holds its current text, a callback that takes the edited text, and an
 * editor mode. Text views always use the default mode.
 */
package app.setup

/** What the flow editor dialog edits: a unit's name, or a parameter's flow text. */
internal sealed class FlowEditorView(val text: String, val onChange: (String) -> Unit, val mode: EditorMode)

internal class UnitDetail(text: String, onChange: (String) -> Unit, mode: EditorMode) : FlowEditorView(text, onChange, mode)

internal class TextDetail(text: String, onChange: (String) -> Unit) : FlowEditorView(text, onChange, EditorMode.Default)
