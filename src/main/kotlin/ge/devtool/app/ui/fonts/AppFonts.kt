package ge.devtool.app.ui.fonts

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font

/** The app's bundled fonts. */
object AppFonts {
    /** Monospace family for code, counts and key hints. */
    val mono: FontFamily = FontFamily(Font(resource = "fonts/mono.ttf"))
}
