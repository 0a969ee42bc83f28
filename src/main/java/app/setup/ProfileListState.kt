package app.setup

import ge.devtool.app.model.AppProfile

/**
 * Bundles the profile list's entries, selection, sorting, header, footer and callbacks.
 */
internal class ProfileListState(
    val profiles: List<AppProfile>,
    val items: List<ListEntry>,
    val selected: ListEntry?,
    val sorter: ProfileSortState?,
    val onIndexSelected: ((Int) -> Unit)?,
    val header: (Any)?,
    val footer: (Any)?,
    val config: ActionBarSlot,
)
