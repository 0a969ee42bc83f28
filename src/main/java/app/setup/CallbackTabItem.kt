/*
 * Snippet whose payload is the mode given at construction.
 */
package app.setup

class CallbackTabItem(
    private val title: String,
    val onSelect: (String) -> Unit,
    private val mode: EditorMode,
) : CodeSnippet {
    override fun getPayload(): EditorMode = mode
}
