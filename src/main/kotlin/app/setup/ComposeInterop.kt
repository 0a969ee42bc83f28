/*
 * Exposes Arrangement.spacedBy and Updater's set and reconcile as plain top-level functions, which
 * Java reaches as static methods of ComposeInterop; spacedBy takes the gap as a Float of dp.
 */
@file:JvmName("ComposeInterop")

package app.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.unit.dp

// The Compose calls whose JVM names hold a hyphen, which the Java files cannot name.

fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

fun <T, V> set(composer: Composer, value: V, block: T.(V) -> Unit) {
    Updater<T>(composer).set(value, block)
}

fun <T> reconcile(composer: Composer, block: T.() -> Unit) {
    Updater<T>(composer).reconcile(block)
}
