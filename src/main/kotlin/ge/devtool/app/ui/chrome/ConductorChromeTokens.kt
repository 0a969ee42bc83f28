/*
 * Supplies theme colours and fixed sizes to every chrome composable. Two private palettes hold the
 * same eighteen colour roles. Each public colour getter picks a palette by asking
 * isSystemInDarkTheme when it is read, so colours can be read only inside composition, and a
 * system theme switch recolours the UI on recomposition. Shapes and sizes are plain values usable
 * anywhere. The indigo pill foreground is reached only through the nested PillBg object.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** One colour set of the chrome; every text colour stays readable on bg1, bg2, bg3 and accentBg. */
private class ChromePalette(
    val text: Color,
    val textDim: Color,
    val textMuted: Color,
    val textFaint: Color,
    val teal: Color,
    val indigo: Color,
    val warn: Color,
    val pass: Color,
    val info: Color,
    val android: Color,
    val ios: Color,
    val bg1: Color,
    val bg2: Color,
    val bg3: Color,
    val border: Color,
    val borderStrong: Color,
    val accentBg: Color,
    val indigoFg: Color,
)

/**
 * Every role must be set in both palettes, since ChromePalette has no defaults; a new role means
 * changing ChromePalette, LightPalette and DarkPalette together.
 */
private val LightPalette = ChromePalette(
    text = Color(0xFF1A1D23),
    textDim = Color(0xFF3F4651),
    textMuted = Color(0xFF535B67),
    textFaint = Color(0xFF656D79),
    teal = Color(0xFF0E6F67),
    indigo = Color(0xFF4A42D6),
    warn = Color(0xFF9A4A06),
    pass = Color(0xFF166B34),
    info = Color(0xFF1C4CC9),
    android = Color(0xFF2F7A33),
    ios = Color(0xFF48505C),
    bg1 = Color(0xFFFFFFFF),
    bg2 = Color(0xFFF5F6F8),
    bg3 = Color(0xFFEAECF0),
    border = Color(0xFFD7DBE1),
    borderStrong = Color(0xFFB8BFC9),
    accentBg = Color(0xFFE6E7FC),
    indigoFg = Color(0xFF3C32B8),
)

/**
 * Picked whenever isSystemInDarkTheme reports true; its roles mirror LightPalette one for one.
 */
private val DarkPalette = ChromePalette(
    text = Color(0xFFE6E8EB),
    textDim = Color(0xFFBAC0C8),
    textMuted = Color(0xFF9CA3AD),
    textFaint = Color(0xFF868D98),
    teal = Color(0xFF2DD4BF),
    indigo = Color(0xFF949BFF),
    warn = Color(0xFFF5B83D),
    pass = Color(0xFF4ADE80),
    info = Color(0xFF60A5FA),
    android = Color(0xFF7BD88F),
    ios = Color(0xFFC9CDD3),
    bg1 = Color(0xFF1B1D22),
    bg2 = Color(0xFF22252B),
    bg3 = Color(0xFF2C3038),
    border = Color(0xFF383D46),
    borderStrong = Color(0xFF505763),
    accentBg = Color(0xFF30355A),
    indigoFg = Color(0xFFAEB3FF),
)

/** Colours and sizes of the app chrome; colours follow the system light or dark theme. */
object ConductorChromeTokens {
    /** True when the light palette is in use. */
    val isLight: Boolean
        // isSystemInDarkTheme reads composition state, so this getter and every getter built on it
        // must be @Composable. @ReadOnlyComposable fits because they only read and never emit UI.
        @Composable @ReadOnlyComposable get() = !isSystemInDarkTheme()

    private val palette: ChromePalette
        // Chosen afresh on every read, with nothing cached between recompositions. On a dark
        // system, isLight is false, this gives DarkPalette, and text then returns
        // DarkPalette.text.
        @Composable @ReadOnlyComposable get() = if (isLight) LightPalette else DarkPalette

    /** Main text colour. */
    @get:JvmName("getText")
    val text: Color
        // @get:JvmName fixes the getter's JVM name, so Java callers see getText; each colour below
        // follows the same pattern.
        @Composable @ReadOnlyComposable get() = palette.text

    /** Secondary text colour. */
    @get:JvmName("getTextDim")
    val textDim: Color
        @Composable @ReadOnlyComposable get() = palette.textDim

    /** Tertiary text colour. */
    @get:JvmName("getTextMuted")
    val textMuted: Color
        @Composable @ReadOnlyComposable get() = palette.textMuted

    /** Faintest text colour that still reads. */
    @get:JvmName("getTextFaint")
    val textFaint: Color
        @Composable @ReadOnlyComposable get() = palette.textFaint

    /** Teal accent. */
    @get:JvmName("getTeal")
    val teal: Color
        @Composable @ReadOnlyComposable get() = palette.teal

    /** Indigo accent. */
    @get:JvmName("getIndigo")
    val indigo: Color
        @Composable @ReadOnlyComposable get() = palette.indigo

    /** Warning colour. */
    @get:JvmName("getWarn")
    val warn: Color
        @Composable @ReadOnlyComposable get() = palette.warn

    /** Success colour. */
    @get:JvmName("getPass")
    val pass: Color
        @Composable @ReadOnlyComposable get() = palette.pass

    /** Informational colour. */
    @get:JvmName("getInfo")
    val info: Color
        @Composable @ReadOnlyComposable get() = palette.info

    /** Colour of Android marks. */
    @get:JvmName("getAndroid")
    val android: Color
        @Composable @ReadOnlyComposable get() = palette.android

    /** Colour of iOS marks. */
    @get:JvmName("getIos")
    val ios: Color
        @Composable @ReadOnlyComposable get() = palette.ios

    /** Base surface. */
    @get:JvmName("getBg1")
    val bg1: Color
        @Composable @ReadOnlyComposable get() = palette.bg1

    /** Raised surface. */
    @get:JvmName("getBg2")
    val bg2: Color
        @Composable @ReadOnlyComposable get() = palette.bg2

    /** Highest surface, also the hover background. */
    @get:JvmName("getBg3")
    val bg3: Color
        @Composable @ReadOnlyComposable get() = palette.bg3

    /** Hairline border. */
    @get:JvmName("getBorder")
    val border: Color
        @Composable @ReadOnlyComposable get() = palette.border

    /** Stronger border. */
    @get:JvmName("getBorderStrong")
    val borderStrong: Color
        @Composable @ReadOnlyComposable get() = palette.borderStrong

    /** Background of selected items. */
    @get:JvmName("getAccentBg")
    val accentBg: Color
        @Composable @ReadOnlyComposable get() = palette.accentBg

    /** Corner shape of controls. */
    val shape: Shape = RoundedCornerShape(6.dp)

    /** Height of toolbars. */
    val toolbarHeight: Dp = 36.dp

    /** Width of side panels. */
    val panelWidth: Dp = 320.dp

    /** Pill colours. */
    object PillBg {
        /** Foreground on an indigo pill. */
        @get:JvmName("getIndigoFg")
        val IndigoFg: Color
            /**
             * PillBg is nested, so it can read the outer object's private palette; this is the
             * only public way to reach the palette's indigoFg role.
             */
            @Composable @ReadOnlyComposable get() = palette.indigoFg
    }
}

/** Spacing and corner radius of inset cards. */
object InsetCards {
    /** Gap between cards. */
    val gap: Dp = 8.dp

    /** Corner radius of a card. */
    val radius: Dp = 10.dp
}
