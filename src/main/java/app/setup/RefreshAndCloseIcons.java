/*
 * Supplies two prebuilt composable lambdas, a refresh glyph and a close glyph, both drawn in the
 * dim text colour. Each static field wraps a private content method in composableLambdaInstance
 * once, when the class loads, and its getter returns that stored instance. Both content methods
 * check with the composer whether to run, then draw through Icon_PP81a7o or skip to the end of the
 * group. The two calls differ only in glyph and in third argument: 14 for refresh, 12 for close.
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

public final class RefreshAndCloseIcons {
    public static final RefreshAndCloseIcons INSTANCE = new RefreshAndCloseIcons();

    /**
     * The key -796721328 equals the FunctionKeyMeta key on RefreshIconContent; false leaves this
     * capture-free lambda untracked.
     */
    private static Function2<Composer, Integer, Unit> refreshIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(-796721328, false,
            (Function2) (composer, changed) -> RefreshIconContent((Composer) composer, ((Integer) changed).intValue()));

    /**
     * Separate from the close lambda in CloseAndPlusIcons: it uses its own key, 380763477, and its
     * own content method, even though both draw the same glyph.
     */
    private static Function2<Composer, Integer, Unit> closeIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(380763477, false,
            (Function2) (composer, changed) -> CloseIconContent((Composer) composer, ((Integer) changed).intValue()));

    public final Function2<Composer, Integer, Unit> getRefreshIconLambda() {
        return refreshIconLambda;
    }

    public final Function2<Composer, Integer, Unit> getCloseIconLambda() {
        return closeIconLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -796721328, startOffset = 5901, endOffset = 6013)
    private static final Unit RefreshIconContent(Composer $composer, int $changed) {
        // With $changed = 2, the low bits (& 3) equal 2, so no change is reported and the composer
        // may skip. Bit 0 is forwarded as the forced-run flag.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // The refresh glyph here gets 14 as its third argument, while the close glyph in this
            // class gets 12. Both read getTextDim through the composer.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getRefresh(), null, 14, ConductorChromeTokens.INSTANCE.getTextDim($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            // Skipping keeps the previously drawn refresh icon rather than running the body again.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 380763477, startOffset = 7314, endOffset = 7416)
    private static final Unit CloseIconContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // This matches the close icon in CloseAndPlusIcons argument for argument: glyph, 12,
            // dim text colour and flags.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getClose(), null, 12, ConductorChromeTokens.INSTANCE.getTextDim($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
