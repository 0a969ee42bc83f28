/*
 * Turns a position into a target index for moving one text option within a row, using stored
 * container bounds and per-text rects passed to findIndex. Set the container and rects before
 * calling updateSelection; takeSelectedIndex then hands back the pending index once and clears the
 * selection.
 */
package app.setup

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

@Stable
internal class TextSelectionState {
    private var container = Rect.Zero

    /**
     * Keyed by option text, so equal texts share one rect; texts without an entry are skipped when
     * finding the target.
     */
    val rects = HashMap<String, Rect>()

    private var selectedText: String? by mutableStateOf(null)

    var selectedIndex: Int? by mutableStateOf(null)
        private set

    fun updateContainer(bounds: Rect) {
        container = bounds
    }

    fun updateSelection(texts: List<String>, text: String, position: Offset?) {
        // A null position clears both the text and the index.
        selectedText = position?.let { text }
        selectedIndex = position?.let {
            findIndex(
                texts = texts,
                optionText = text,
                rects = rects,
                container = container,
                position = position.packedValue
            )
        }
    }

    fun takeSelectedIndex(): Int? {
        val selectedIndex = this.selectedIndex
        // Both are reset, so a second call returns null until the selection is updated again.
        selectedText = null
        this.selectedIndex = null
        return selectedIndex
    }
}
