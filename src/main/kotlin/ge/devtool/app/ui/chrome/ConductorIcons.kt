/*
 * Names the app's icon images by classpath path and draws them. An IconDef is only a path; the PNG
 * is read and decoded the first time Icon composes it, and the bitmap is remembered per path at
 * that call site. Icon tints the image and, when given a description, prints the description's
 * first word beside it through IconWord. IconWord hides that word from accessibility, so the
 * description is read once.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.decodeToImageBitmap
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** An icon image, named by its classpath resource path. */
class IconDef(val path: String)

/** The app's icons. */
object ConductorIcons {
    /**
     * Only paths are stored here; a missing resource surfaces as an error when the icon is first
     * drawn, not at startup.
     */
    val refresh = IconDef("icons/refresh.png")
    val close = IconDef("icons/close.png")
    val plus = IconDef("icons/plus.png")
    val stop = IconDef("icons/stop.png")
    val play = IconDef("icons/play.png")
    val android = IconDef("icons/android.png")
    val apple = IconDef("icons/apple.png")
    val flutter = IconDef("icons/flutter.png")
    val Inspect = IconDef("icons/inspect.png")
    val more = IconDef("icons/more.png")
    val device = IconDef("icons/device.png")
    val Chevron = IconDef("icons/chevron.png")
    val Check = IconDef("icons/check.png")
    val pipeline = IconDef("icons/pipeline.png")
    val edit = IconDef("icons/edit.png")
    private val fileIcon = IconDef("icons/file.png")

    /** The icon of an editor file. */
    fun file(): IconDef = fileIcon
}

/** Draws [iconDef] tinted with [tint]; a [contentDescription] also shows its first word beside the shape. */
@JvmName("Icon_PP81a7o")
@Composable
fun Icon(
    iconDef: IconDef,
    contentDescription: String? = null,
    size: Dp = 14.dp,
    tint: Color = ConductorChromeTokens.text,
    modifier: Modifier = Modifier,
) {
    // Keyed on the path, so recompositions reuse the bitmap, and so does a different IconDef with
    // the same path.
    val bitmap = remember(iconDef.path) { loadIcon(iconDef.path) }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // ColorFilter.tint defaults to the SrcIn blend mode, so the tint replaces the image's
        // colours and only its alpha shape remains.
        Image(
            bitmap = bitmap,
            contentDescription = contentDescription,
            modifier = Modifier.size(size),
            colorFilter = ColorFilter.tint(tint),
        )
        if (contentDescription != null) IconWord(contentDescription, tint)
    }
}

/** The first word of [description] in small text, so an icon-only control still reads. */
@Composable
internal fun IconWord(description: String, color: Color) {
    Text(
        text = description.trim().substringBefore(' '),
        color = color,
        fontSize = 10.sp,
        maxLines = 1,
        softWrap = false,
        modifier = Modifier.clearAndSetSemantics { },
    )
}

private fun loadIcon(path: String): ImageBitmap {
    // Resolved through the class loader, so the path has no leading slash; a missing resource
    // throws IllegalArgumentException naming the path.
    val stream = requireNotNull(IconDef::class.java.classLoader.getResourceAsStream(path)) { "Missing icon resource $path" }
    return stream.use { it.readBytes().decodeToImageBitmap() }
}
