/*
 * Loads project.properties once, at construction, and parses its dotted keys into Compose state
 * maps the UI reads: units, inline flows and chains. flow reads a unit's source straight from the
 * properties on each call. Every change first replaces the entry in its map, then write sets the
 * key and rewrites the whole file, so the maps and the disk stay in step.
 */
package app.setup

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import ge.devtool.app.model.AppProfile
import java.io.File
import java.util.Properties

/**
 * A project folder: its `project.properties` holds the app profile (`app.android`, `app.ios`),
 * the units (`unit.ID.name/root/title/flow`), and the inline flows and chains with their
 * parameters (`inline.ID.label`, `inline.ID.param.KEY.id/value`; `chain.` likewise). Every edit
 * is written back at once.
 */
class Project(val dir: File) {
    private val file = File(dir, "project.properties")
    /**
     * Reading a missing file throws here, so the folder must already hold project.properties.
     */
    private val props = Properties().apply { file.reader().use { load(it) } }

    val profile = AppProfile(props.getProperty("app.ios"), props.getProperty("app.android"))
    val units = mutableStateMapOf<String, ProjectUnit>()
    val inlines = mutableStateMapOf<String, FlowParams>()
    val chains = mutableStateMapOf<String, FlowParams>()
    /**
     * Ids of units renamed since loading, each listed once. Added units are not listed.
     */
    val edited = mutableStateListOf<String>()

    init {
        // A missing name or title falls back to the id, and a missing root to empty.
        for (id in ids("unit")) {
            units[id] = ProjectUnit(id, get("unit.$id.name") ?: id, get("unit.$id.root").orEmpty(), get("unit.$id.title") ?: id)
        }
        for (id in ids("inline")) inlines[id] = params("inline", id)
        for (id in ids("chain")) chains[id] = params("chain", id)
    }

    /** The unit's flow source. */
    fun flow(unitId: String): String = get("unit.$unitId.flow").orEmpty()

    fun renameUnit(unitId: String, name: String) {
        // An unknown id is ignored, and nothing is written.
        val unit = units[unitId] ?: return
        // The entry is replaced with a copy, so the state map notifies its readers.
        units[unitId] = unit.copy(name = name)
        if (unitId !in edited) edited += unitId
        write("unit.$unitId.name", name)
    }

    /** Adds a unit under the first free id `unitN`, named after it, with no root and an empty flow; returns its id. */
    fun addUnit(): String {
        // Picks the lowest free number: with unit1 and unit2 taken, the new id is unit3.
        val id = generateSequence(1) { it + 1 }.map { "unit$it" }.first { it !in units }
        units[id] = ProjectUnit(id, id, "", "New unit")
        // Four writes, and each one rewrites the file.
        for ((key, value) in listOf("name" to id, "root" to "", "title" to "New unit", "flow" to "")) write("unit.$id.$key", value)
        return id
    }

    fun setParam(kind: String, flowId: String, paramKey: String, value: String) {
        // Any kind other than "inline" selects chains.
        val map = if (kind == "inline") inlines else chains
        val flow = map[flowId] ?: return
        // An unknown flow or parameter is ignored, and nothing is written. Example: kind inline,
        // flow login and key user write inline.login.param.user.value.
        val param = flow.params[paramKey] ?: return
        map[flowId] = flow.copy(params = flow.params + (paramKey to param.copy(value = value)))
        write("$kind.$flowId.param.$paramKey.value", value)
    }

    private fun get(key: String): String? = props.getProperty(key)

    private fun ids(kind: String): List<String> =
        props.stringPropertyNames().filter { it.startsWith("$kind.") }.map { it.split('.')[1] }.distinct().sorted()

    private fun params(kind: String, id: String): FlowParams {
        // The key is the fourth segment, so inline.login.param.user.id gives user. A parameter's
        // id defaults to its key, and its value to empty.
        val keys = props.stringPropertyNames().filter { it.startsWith("$kind.$id.param.") }.map { it.split('.')[3] }.distinct().sorted()
        return FlowParams(get("$kind.$id.label") ?: id, keys.associateWith { ParamValue(get("$kind.$id.param.$it.id") ?: it, get("$kind.$id.param.$it.value").orEmpty()) })
    }

    /**
     * Synchronized, so two writes can't interleave their changes to props and the file.
     */
    @Synchronized
    private fun write(key: String, value: String) {
        props.setProperty(key, value)
        // store writes every property, not only the one just changed.
        file.writer().use { props.store(it, null) }
    }
}
