/*
 * Supplies two prebuilt composable lambdas: a stop glyph in the dim text colour and a play glyph
 * in the pass colour. Each static field wraps a private content method in composableLambdaInstance
 * once, when the class loads, and its getter returns that instance. Both content methods ask the
 * composer whether to run, then draw through Icon_PP81a7o or skip to the end of the group. The
 * calls differ in glyph, in third argument (11 for stop, 13 for play) and in colour token.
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

public final class StopAndPlayIcons {
    public static final StopAndPlayIcons INSTANCE = new StopAndPlayIcons();

    /**
     * The key 1481088735 equals the FunctionKeyMeta key on StopIconContent; false leaves this
     * capture-free lambda untracked.
     */
    private static Function2<Composer, Integer, Unit> stopIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(1481088735, false,
            (Function2) (composer, changed) -> StopIconContent((Composer) composer, ((Integer) changed).intValue()));

    /**
     * The key 1912430526 pairs with PlayIconContent in the same way.
     */
    private static Function2<Composer, Integer, Unit> playIconLambda = (Function2) ComposableLambdaKt.composableLambdaInstance(1912430526, false,
            (Function2) (composer, changed) -> PlayIconContent((Composer) composer, ((Integer) changed).intValue()));

    public final Function2<Composer, Integer, Unit> getStopIconLambda() {
        return stopIconLambda;
    }

    public final Function2<Composer, Integer, Unit> getPlayIconLambda() {
        return playIconLambda;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1481088735, startOffset = 5920, endOffset = 6029)
    private static final Unit StopIconContent(Composer $composer, int $changed) {
        // Low bits (& 3) equal to 2 mean nothing changed, so the composer may skip. Bit 0 signals
        // a forced run.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Stop gets 11 as its third argument, the smallest value among these icon wrappers.
            // Its colour is read through the composer from getTextDim.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getStop(), null, 11, ConductorChromeTokens.INSTANCE.getTextDim($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            // Skipping leaves the previously drawn stop icon in place.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1912430526, startOffset = 6211, endOffset = 6317)
    private static final Unit PlayIconContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Play differs from stop in three ways: its third argument is 13, and it reads getPass
            // instead of getTextDim, so it follows that token rather than the dim text colour.
            ConductorIconsKt.Icon_PP81a7o(ConductorIcons.INSTANCE.getPlay(), null, 13, ConductorChromeTokens.INSTANCE.getPass($composer, 6), null, $composer, IconDef.$stable | 384, 18);
        } else {
            // When skipping, the play icon from the previous composition is kept.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
