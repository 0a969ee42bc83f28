/*
 * Supplies two prebuilt composable lambdas: one draws the close glyph in the dim text colour, the
 * other draws the plus glyph in the indigo pill foreground colour, and callers can pass either as
 * an icon slot. Each static field wraps a private content method in composableLambdaInstance once,
 * when the class loads. The getters return that same stored instance on every call. Both content
 * methods follow one pattern: ask the composer whether to run, draw through Icon_PP81a7o, or skip
 * to the end of the group.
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

public final class CloseAndPlusIcons {
    public static final CloseAndPlusIcons INSTANCE = new CloseAndPlusIcons();

    /**
     * The key 271196284 equals the FunctionKeyMeta key on CloseIconContent, which ties this lambda
     * to that method's group. Passing false leaves the lambda untracked, which fits because it
     * captures nothing.
     */
    private static Function2<Composer, Integer, Unit> closeIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(271196284, false,
            (Function2) (composer, changed) -> CloseIconContent((Composer) composer, ((Integer) changed).intValue()));

    private static Function2<Composer, Integer, Unit> plusIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(1321722120, false,
            (Function2) (composer, changed) -> PlusIconContent((Composer) composer, ((Integer) changed).intValue()));

    /**
     * Hands out the shared instance built at class load, so repeated calls yield the same lambda
     * object and Compose can treat the slot as unchanged.
     */
    public final Function2<Composer, Integer, Unit> getCloseIconLambda() {
        return closeIconLambda;
    }

    public final Function2<Composer, Integer, Unit> getPlusIconLambda() {
        return plusIconLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 271196284, startOffset = 3403, endOffset = 3513)
    private static final Unit CloseIconContent(Composer $composer, int $changed) {
        // $changed & 3 keeps the two lowest bits. When they equal 2 (for example $changed = 2),
        // the caller reports no change, so the first argument is false and the composer may skip.
        // $changed & 1 passes on whether a forced run was requested.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // The close icon gets 12 as its third argument, and its colour comes from the
            // composition through getTextDim, so a theme change there redraws it.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getClose(), null, 12, ConductorChromeTokens.INSTANCE.getTextDim($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            // When skipping, the icon from the previous composition stays in place and the body is
            // not run at all.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1321722120, startOffset = 10276, endOffset = 10393)
    private static final Unit PlusIconContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Same call shape as the close icon. Only the glyph and the colour source differ: the
            // colour is read from PillBg's indigo foreground instead of the dim text token.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getPlus(), null, 12, ConductorChromeTokens.PillBg.INSTANCE.getIndigoFg($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
