package app.setup

/**
 * Only onRun and onStop are required. Every other handler defaults to a no-op or null.
 */
internal class ToolbarCallbacks(
    val onRun: () -> Unit,
    val onStop: () -> Unit,
    val onStep: (() -> Unit)? = null,
    val onClear: () -> Unit = {},
    val onPause: (() -> Unit)? = null,
    val deviceTarget: DeviceTarget? = null,
    val onMutation: () -> Unit = {},
    val onDeviceBusy: () -> Unit = {},
    val onResume: (() -> Unit)? = null,
    val onRestart: (() -> Unit)? = null,
    val onReset: (() -> Unit)? = null,
    val onAction: ((String, () -> Unit) -> () -> Unit)? = null,
    val coverage: CoverageTarget? = null,
    val onCoverageSelected: (CoverageTarget) -> Unit = {},
)
