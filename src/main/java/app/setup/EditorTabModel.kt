/*
 * Per-tab data for the editor strip; isDirty defaults to false.
 */
package app.setup

data class EditorTabModel(
    val tabId: String,
    val title: String,
    val isActive: Boolean,
    val isDirty: Boolean = false,
)
