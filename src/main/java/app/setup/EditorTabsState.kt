/*
 * Tab list bundled with select and close callbacks taking a String.
 */
package app.setup

class EditorTabsState(
    val tabs: List<EditorTabModel>,
    val onSelect: (String) -> Unit,
    val onClose: (String) -> Unit,
)
