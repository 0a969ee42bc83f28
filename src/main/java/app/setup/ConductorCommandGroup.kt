/*
 * Holds one command category: a derived id, its display name and its sorted items.
 */
package app.setup

data class ConductorCommandGroup(
    val id: String,
    val name: String,
    val items: List<CommandItem>,
)
