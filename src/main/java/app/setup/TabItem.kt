package app.setup

class TabItem(
    val title: String,
    val onSelect: (String) -> Unit,
) : CodeSnippet {
    /**
     * The payload is always EditorMode.Default. There is no per-item mode here.
     */
    override fun getPayload(): EditorMode = EditorMode.Default
}
