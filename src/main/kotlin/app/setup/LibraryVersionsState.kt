/*
 * Supplies library versions to the setup screen through a static composition local.
 * rememberLibraryVersions keeps them in a remembered MutableState that starts from
 * knownOrFallback, then is overwritten first by current() and then by latest(), and each write
 * recomposes its readers.
 */
@file:JvmName("LocalLibraryVersions")

package app.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import ge.devtool.app.libraries.LibraryVersionLookup
import ge.devtool.app.libraries.LibraryVersions

/**
 * Library versions shown on the setup screen, provided by [LibrarySetupScreen].
 */
val LocalLibraryVersions: ProvidableCompositionLocal<LibraryVersions> = staticCompositionLocalOf(::defaultVersions);

/**
 * Starts from [LibraryVersionLookup.knownOrFallback], then replaces it with the result of
 * [LibraryVersionLookup.current] and finally with [LibraryVersionLookup.latest].
 */
@Composable
fun rememberLibraryVersions(): LibraryVersions {
    val state = remember { mutableStateOf(LibraryVersionLookup.knownOrFallback()) };
    // Keyed on Unit, the effect launches once each time this enters composition. latest() is
    // written only after current() has been written.
    LaunchedEffect(Unit) { writeVersions(state, LibraryVersionLookup.current()); writeVersions(state, LibraryVersionLookup.latest()); }
    // Reading value during composition subscribes the caller, so each write from the effect
    // triggers recomposition.
    return readVersions(state);
}

private fun readVersions(state: MutableState<LibraryVersions>): LibraryVersions = state.value;
private fun writeVersions(state: MutableState<LibraryVersions>, versions: LibraryVersions) { state.value = versions; }
private fun defaultVersions(): LibraryVersions = LibraryVersions.defaults();
