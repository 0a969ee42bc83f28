/*
 * Supplies one prebuilt composable lambda that draws the refresh glyph in the dim text colour. The
 * static field is built once, when the class loads, and the getter always returns it. Its content
 * method runs or skips according to the composer's verdict.
 */
package app.setup;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import ge.devtool.app.ui.chrome.ConductorChromeTokens;
import ge.devtool.app.ui.chrome.ConductorIcons;
import ge.devtool.app.ui.chrome.ConductorIconsKt;
import ge.devtool.app.ui.chrome.IconDef;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RefreshIcon {
    public static final RefreshIcon INSTANCE = new RefreshIcon();

    /**
     * The key 1104538118 equals the FunctionKeyMeta key on RefreshIconContent; false leaves this
     * capture-free lambda untracked.
     */
    private static Function2<Composer, Integer, Unit> refreshIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(1104538118, false,
            (Function2) (composer, changed) -> RefreshIconContent((Composer) composer, ((Integer) changed).intValue()));

    public final Function2<Composer, Integer, Unit> getRefreshIconLambda() {
        return refreshIconLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1104538118, startOffset = 5369, endOffset = 5481)
    private static final Unit RefreshIconContent(Composer $composer, int $changed) {
        // Low bits equal to 2 mean the caller reports nothing changed, so the composer may skip.
        // Bit 0 asks for a forced run.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // This refresh glyph gets 12 as its third argument, whereas the refresh glyph in
            // RefreshAndCloseIcons gets 14.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getRefresh(), null, 12, ConductorChromeTokens.INSTANCE.getTextDim($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
