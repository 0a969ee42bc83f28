/*
 * Renders the library setup screen. LibrarySetupScreen provides live library versions through
 * LocalLibraryVersions and then draws the body. The body shows a title row with a button that
 * opens the setup guide link through the URI handler. Below it come two platform switchers, one
 * built from the interceptor setup guides and one from the instrumentation setups, each list
 * passed through filterVisible first.
 */
@file:JvmName("LibrarySetupScreen")

package app.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.GhostActionButton

@Composable
fun LibrarySetupScreen() {
    // Everything inside LibrarySetupBody reads the versions provided here; outside this provider,
    // LocalLibraryVersions falls back to its defaults.
    CompositionLocalProvider(
        LocalLibraryVersions provides rememberLibraryVersions(),
    ) {
        LibrarySetupBody()
    }
}

@Composable
@JvmName("Body")
internal fun LibrarySetupBody() {
    // This is captured during composition because a CompositionLocal's current value cannot be
    // read inside the non-composable onClick lambda.
    val uriHandler = LocalUriHandler.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 28.dp, top = 22.dp, end = 28.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f makes the text column take all remaining width, which pushes the guide button
        // to the row's end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Library setup",
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                color = ConductorChromeTokens.text,
                letterSpacing = (-0.2).sp,
            )
            Text(
                text = "Add the Acme Toolkit libraries to your app. Debug builds by default.",
                fontSize = 13.sp,
                color = ConductorChromeTokens.textDim,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        GhostActionButton(
            label = "Setup guide",
            onClick = { uriHandler.openUri("https://acme-toolkit.example/docs/libraries/") },
        )
    }
    // Neither this body nor the provider adds an enclosing layout, so the header row and both
    // switchers are laid out by whatever contains LibrarySetupScreen.
    platformSwitcher(
        blurb = "HTTP interceptor",
        detail = "Shows your app's requests in the Network tab",
        items = filterVisible(InterceptorSetupGuides.getSetupGuides()),
    )
    // This follows the same pattern as above, fed by the instrumentation platform setups instead
    // of the interceptor guides.
    platformSwitcher(
        blurb = "Instrumentation",
        detail = "Fastest way to drive your app in runs",
        items = filterVisible(SetupGuides.getPlatformSetups()),
    )
}
