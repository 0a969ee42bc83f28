package app.setup

import androidx.compose.ui.geometry.Rect

internal fun findIndex(
    texts: List<String>,
    optionText: String,
    rects: Map<String, Rect>,
    container: Rect,
    position: Long
): Int? {
    // The position is a packed offset: x in the high 32 bits, y in the low 32 bits.
    val x = Float.fromBits((position shr 32).toInt())
    val y = Float.fromBits((position and 0xFFFFFFFFL).toInt())

    val xTolerance = 24f
    val inDropTargetRow = y in container.top..container.bottom
    val hasPosition = x in (container.left - xTolerance)..(container.right + xTolerance)

    if (!inDropTargetRow || !hasPosition) {
        return null
    }

    // Slot before the first item whose center is right of x. Items without a rect are skipped, and
    // no match means appending at texts.size.
    val targetIndex = texts.indexOfFirst { other ->
        val rect = rects[other] ?: return@indexOfFirst false
        x < rect.center.x
    }.let { index -> if (index >= 0) index else texts.size }

    val index = texts.indexOf(optionText)

    // Dropping right before or after the current position would not move the item.
    if (index >= 0 && targetIndex != index && targetIndex != index + 1) {
        // With A,B,C and B at index 1, only slots 0 and 3 move it.
        return targetIndex
    }

    return null
}
