package app.setup

/**
 * Groups the inspector's and the commands panel's open flags with their toggles, and the recorder
 * session.
 */
class ActionState(
    val inspectorOpen: Boolean,
    val onToggleInspector: () -> Unit,
    val commandsOpen: Boolean,
    val onToggleCommands: () -> Unit,
    val recorder: PanelState?,
)
