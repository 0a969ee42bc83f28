/*
 * Holds one shared Compose lambda, reached through INSTANCE, that draws LibrarySetupScreen.Body
 * after the usual skip test.
 */
package app.setup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Wraps the library setup body as a remembered composable lambda. */
public final class ReleaseCheckSnippets {
    public static final ReleaseCheckSnippets INSTANCE = new ReleaseCheckSnippets();

    private static Function2<Composer, Integer, Unit> releaseCheck = (Function2) ComposableLambdaKt.composableLambdaInstance(-58389377, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        // When changed & 3 equals 2 the composer may skip and keep its last output; otherwise Body
        // runs with a changed mask of 0.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            LibrarySetupScreen.Body(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getReleaseCheck() {
        return releaseCheck;
    }
}
