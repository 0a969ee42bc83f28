package app.setup

/**
 * Only onRecord and onStop are required. Every other handler defaults to a no-op or null.
 */
internal class ToolbarCallbacks(
    val onRecord: () -> Unit,
    val onStop: () -> Unit,
    val onDiscard: (() -> Unit)? = null,
    val onSave: () -> Unit = {},
    val onClose: (() -> Unit)? = null,
    val device: DeviceTarget? = null,
    val onOpenEditor: () -> Unit = {},
    val onShare: () -> Unit = {},
    val onRefresh: (() -> Unit)? = null,
    val onBack: (() -> Unit)? = null,
    val onSettings: (() -> Unit)? = null,
    val onAction: ((String, () -> Unit) -> () -> Unit)? = null,
    val editorState: CoverageTarget? = null,
    val onEditorStateChanged: (CoverageTarget) -> Unit = {},
)
