/*
 * Plain data passed between ActionDispatcher and the editor's panels: units, flow parameters, run
 * modes and results, filters, SDK ports and app ids. ActionDispatcher fills one StepDetail per
 * unit. Its index is -1 until a run's first step, and confirmed is set only for a run that passed
 * every step without being stopped. Only FeatureFlags holds mutable state, in one shared flow
 * reached through current().
 */
package app.setup

import ge.devtool.app.model.ConnectedDevice
import kotlinx.coroutines.flow.MutableStateFlow

/** A unit's run mode: EDITING while its flow runs, DONE when the run ended, REVIEW when it was stopped. */
enum class EditorMode { Default, EDITING, DONE, REVIEW }

/** A unit's run results: the step running or last run, the steps run, one ✅/❌ note per step. */
data class StepDetail(val index: Int, val items: List<String>, val notes: List<String>, val confirmed: Boolean)

/** A unit of the project: its flow file's [name], the [root] folder it lives in, and its [title]. */
data class ProjectUnit(val id: String, val name: String, val root: String, val title: String)

/** A parameter of an inline flow or chain: its id and its flow text. */
data class ParamValue(val id: String, val value: String)

/** An inline flow or a chain, with its parameters by key. */
data class FlowParams(val label: String, val params: Map<String, ParamValue>)

/** One of the side panel's lists, picked by its tab. */
data class DeviceFilter(val label: String)

/** The device settings in force: where the in-app SDK answers. */
data class DeviceSettings(val androidSdkPort: Int, val iosSdkPort: Int)

/** The app ids to list files for: per platform, else one shared id. */
data class AppIdSet(val ios: String?, val android: String?, val single: String?)

/** The files of the resolved app's data folder, and how to ask for them (app ids, force). */
class ProfileSelectionState(val files: List<String>, val submit: (AppIdSet, Boolean) -> Unit)

/** A coverage target of the toolbar's coverage selector. */
data class CoverageTarget(val label: String)

/** How a device target is shown. */
object DialogTheme {
    enum class Mode { NONE, MIRROR }
}

/** A device that takes the run controls' place while it is busy. */
class DeviceTarget(val device: ConnectedDevice, private val mode: DialogTheme.Mode) {
    /**
     * NONE marks a target as inactive; any other mode makes isActive true.
     */
    fun isActive(): Boolean = mode != DialogTheme.Mode.NONE

    fun mode(): DialogTheme.Mode = mode
}

/** Feature switches; the one in use holds back device work while set. */
class FeatureFlags private constructor() {
    val enabled = MutableStateFlow(false)

    companion object {
        // Created once with the companion, so every current() call returns the same instance and
        // its enabled flow, which starts false.
        private val instance = FeatureFlags()

        fun current(): FeatureFlags = instance
    }
}
