/*
 * Gives command groups a color property that looks up the category color by the group's name,
 * usable only inside composition.
 */
package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

val ConductorCommandGroup.color: Color
    @Composable
    @ReadOnlyComposable
    get() = CommandCatalog.categoryColor(name)
