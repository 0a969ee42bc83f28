package app.setup

/**
 * Groups an action's enabled and visible flags with their callbacks.
 */
class ActionState(
    val enabled: Boolean,
    val onEnable: () -> Unit,
    val visible: Boolean,
    val onDismiss: () -> Unit,
    val colors: PanelState?,
)
