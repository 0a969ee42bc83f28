/*
 * Groups handlers for pointer down and move, plus an optional index-change handler, each taking a
 * string.
 */
package app.setup

import androidx.compose.ui.geometry.Offset

internal class PointerCallbacks(
    val onPointerDown: (String, Offset?) -> Unit,
    val onPointerMove: (String, Offset) -> Unit,
    val onIndexChange: ((String, Int) -> Unit)?,
)
