/*
 * Groups the command registry into an ordered list for display. Items are bucketed by category,
 * each bucket is sorted by a fixed per-command rank and then by name, and the groups are sorted by
 * a fixed category rank. A separate composable lookup maps each category to its display color.
 */
package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import ge.devtool.app.ui.chrome.ConductorChromeTokens

object CommandCatalog {

    /**
     * Built once on first access and then cached, so it reflects CommandRegistry.items as they
     * were at that moment.
     */
    val groups: List<ConductorCommandGroup> by lazy {
        // mutableMapOf keeps insertion order and sortedWith is stable. Categories with equal rank,
        // such as the three ranked 7 or any unknown ones at 8, therefore keep the order in which
        // the registry first lists them.
        val grouped = mutableMapOf<String, MutableList<CommandItem>>()
        for (item in CommandRegistry.items) {
            // getOrPut creates the list the first time a category is seen; later items are
            // appended in registry order.
            grouped.getOrPut(item.category) { mutableListOf() }.add(item)
        }
        // The id only lowercases the name and swaps spaces for underscores, so "Tap & Gesture"
        // becomes "tap_&_gesture".
        grouped.map { (category, items) ->
            ConductorCommandGroup(
                id = category.lowercase().replace(' ', '_'),
                name = category,
                items = items.sortedWith(compareBy(::commandSortKey, { it.name })),
            )
        }.sortedWith(compareBy { categoryOrder(it.name) })
    }

    /**
     * Ranks come from commandOrder and do not follow its declaration order. Within Wait, waitFor
     * (30) sorts before waitUntilGone (31) and wait (32). Two unranked commands both get
     * Int.MAX_VALUE and fall back to alphabetical order by name.
     */
    private fun commandSortKey(item: CommandItem): Int = commandOrder(item.name)

    // Sort rank of a category; unknown categories go last.
    private fun categoryOrder(cat: String): Int = when (cat) {
        "App Lifecycle" -> 0
        "Tap & Gesture" -> 1
        "Input" -> 2
        "Wait" -> 3
        "Assertions" -> 4
        "Flow Control" -> 5
        "Navigation" -> 6
        "Device Actions" -> 7
        "Files" -> 7
        "Device" -> 7
        else -> 8
    }

    /**
     * Must be called during composition. The three device-related categories share one color,
     * matching their shared sort rank, and any unknown category gets the dim text color.
     */
    @Composable
    @ReadOnlyComposable
    fun categoryColor(category: String): Color = when (category) {
        "App Lifecycle" -> ConductorChromeTokens.android
        "Tap & Gesture" -> ConductorChromeTokens.indigo
        "Input" -> ConductorChromeTokens.teal
        "Wait" -> ConductorChromeTokens.warn
        "Assertions" -> ConductorChromeTokens.pass
        "Flow Control" -> ConductorChromeTokens.info
        "Navigation" -> Color(0xFFF0A36A)
        "Device Actions", "Files", "Device" -> Color(0xFFB692F6)
        else -> ConductorChromeTokens.textDim
    }

    // Sort rank of a command within its category; unknown commands go last.
    private fun commandOrder(name: String): Int = when (name) {
        "launchApp" -> 0
        "stopApp" -> 1
        "clearState" -> 3
        "openLink" -> 4
        "tap" -> 10
        "longPress" -> 11
        "doubleTap" -> 12
        "swipe" -> 13
        "scroll" -> 14
        "scrollTo" -> 15
        "drag" -> 16
        "pinchIn" -> 17
        "pinchOut" -> 18
        "type" -> 20
        "erase" -> 21
        "clearText" -> 22
        "val" -> 23
        "copyText" -> 24
        "paste" -> 25
        "setClipboard" -> 26
        "wait" -> 32
        "waitFor" -> 30
        "waitUntilGone" -> 31
        "waitForAnimations" -> 34
        "waitForIdle" -> 36
        "assertText" -> 43
        "assertVisible" -> 40
        "assertNotVisible" -> 41
        "assertDisabled" -> 45
        "assertEnabled" -> 44
        "assertChecked" -> 46
        "assertNotChecked" -> 47
        "assertFocused" -> 48
        "assertCount" -> 49
        "assertThat" -> 51
        "back" -> 60
        "pressKey" -> 61
        "hideKeyboard" -> 62
        "screenshot" -> 63
        "setLocation" -> 71
        "setOrientation" -> 70
        "setPermissions" -> 72
        "setFontScale" -> 73
        "airplaneMode" -> 74
        else -> Int.MAX_VALUE
    }
}
