package app.setup

/**
 * dirty defaults to false, so a new tab is clean unless stated.
 */
data class EditorTabModel(
    val id: String,
    val name: String,
    val active: Boolean,
    val dirty: Boolean = false,
)
