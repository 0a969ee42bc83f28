/*
 * Exposes eight prebuilt composable lambdas, each a thin wrapper that renders one setup guide or
 * note when invoked with a composer. Each static field is built once, when the class loads, and
 * each getter returns that same instance. Seven wrappers delegate straight to a SetupGuides or
 * NetworkInterceptorGuide composable with a $changed of 0. SetupStepsContent builds its own
 * content instead: it shows a numbered step label, reads the library versions from the composition
 * and renders a Gradle code block with the Android version filled in. Every wrapper asks the
 * composer whether to run, so unchanged calls can be skipped.
 */
package app.setup;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import ge.devtool.app.libraries.LibraryVersions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/**
 * One composable lambda for each setup guide and note that the setup items show, named for what
 * it renders.
 */
public final class SetupSamples {
    /**
     * Singleton handle; the lambdas themselves are static, so this instance holds no state of its
     * own.
     */
    public static final SetupSamples INSTANCE = new SetupSamples();

    /**
     * Each field's key equals the FunctionKeyMeta key on the content method it wraps (here
     * 1779233392 for AndroidManualSetupContent). Changing one without the other would detach the
     * lambda from its group.
     */
    private static Function2<Composer, Integer, Unit> androidManualSetup = (Function2) ComposableLambdaKt.composableLambdaInstance(1779233392, false,
            (Function2) (composer, changed) -> AndroidManualSetupContent((Composer) composer, ((Integer) changed).intValue()));

    private static Function2<Composer, Integer, Unit> androidPluginSetup = (Function2) ComposableLambdaKt.composableLambdaInstance(122227151, false,
            (Function2) (composer, changed) -> AndroidPluginSetupContent((Composer) composer, ((Integer) changed).intValue()));

    /**
     * Three fields (this one, releaseAutoStartNote and assertReleaseNote) wrap
     * NetworkInterceptorGuide notes. The other five wrap setup guides or the inline steps.
     */
    private static Function2<Composer, Integer, Unit> releaseBuildsNote = (Function2) ComposableLambdaKt.composableLambdaInstance(-1534779090, false,
            (Function2) (composer, changed) -> ReleaseBuildsNoteContent((Composer) composer, ((Integer) changed).intValue()));

    private static Function2<Composer, Integer, Unit> swiftPackageSetup = (Function2) ComposableLambdaKt.composableLambdaInstance(1999496046, false,
            (Function2) (composer, changed) -> SwiftPackageSetupContent((Composer) composer, ((Integer) changed).intValue()));

    private static Function2<Composer, Integer, Unit> releaseAutoStartNote = (Function2) ComposableLambdaKt.composableLambdaInstance(342489805, false,
            (Function2) (composer, changed) -> ReleaseAutoStartNoteContent((Composer) composer, ((Integer) changed).intValue()));

    private static Function2<Composer, Integer, Unit> flutterSetup = (Function2) ComposableLambdaKt.composableLambdaInstance(-418202355, false,
            (Function2) (composer, changed) -> FlutterSetupContent((Composer) composer, ((Integer) changed).intValue()));

    private static Function2<Composer, Integer, Unit> assertReleaseNote = (Function2) ComposableLambdaKt.composableLambdaInstance(-2075208596, false,
            (Function2) (composer, changed) -> AssertReleaseNoteContent((Composer) composer, ((Integer) changed).intValue()));

    /**
     * Unlike the seven delegating fields, this lambda's body composes its own content, so it is
     * the one to edit when the first setup step changes.
     */
    private static Function2<Composer, Integer, Unit> setupSteps = (Function2) ComposableLambdaKt.composableLambdaInstance(758999006, false,
            (Function2) (composer, changed) -> SetupStepsContent((Composer) composer, ((Integer) changed).intValue()));

    /**
     * Returns the stored field, so every caller shares one lambda per guide.
     */
    public final Function2<Composer, Integer, Unit> getAndroidManualSetup() {
        return androidManualSetup;
    }

    public final Function2<Composer, Integer, Unit> getAndroidPluginSetup() {
        return androidPluginSetup;
    }

    public final Function2<Composer, Integer, Unit> getReleaseBuildsNote() {
        return releaseBuildsNote;
    }

    public final Function2<Composer, Integer, Unit> getSwiftPackageSetup() {
        return swiftPackageSetup;
    }

    public final Function2<Composer, Integer, Unit> getReleaseAutoStartNote() {
        return releaseAutoStartNote;
    }

    public final Function2<Composer, Integer, Unit> getFlutterSetup() {
        return flutterSetup;
    }

    public final Function2<Composer, Integer, Unit> getAssertReleaseNote() {
        return assertReleaseNote;
    }

    public final Function2<Composer, Integer, Unit> getSetupSteps() {
        return setupSteps;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1779233392, startOffset = 626, endOffset = 660)
    private static final Unit AndroidManualSetupContent(Composer $composer, int $changed) {
        // The low two bits of $changed equal 2 only when the caller reports no change. Bit 0
        // forwards the forced-run flag, which lets the composer decide whether the body runs.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Passes 0 as $changed, so the guide is called with no parameter-change information
            // and decides for itself whether to skip.
            SetupGuides.ManualSetupContent($composer, 0);
        } else {
            // When skipping, the guide rendered in the previous composition is left as it is.
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 122227151, startOffset = 684, endOffset = 723)
    private static final Unit AndroidPluginSetupContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            SetupGuides.AndroidSetupContent($composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -1534779090, startOffset = 743, endOffset = 778)
    private static final Unit ReleaseBuildsNoteContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // This shows a note from NetworkInterceptorGuide rather than a setup guide, like
            // ReleaseAutoStartNoteContent and AssertReleaseNoteContent.
            NetworkInterceptorGuide.ReleaseBuildsNote($composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1999496046, startOffset = 979, endOffset = 1014)
    private static final Unit SwiftPackageSetupContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            SetupGuides.SwiftPackageSetupContent($composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 342489805, startOffset = 1034, endOffset = 1065)
    private static final Unit ReleaseAutoStartNoteContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Delegates to NetworkInterceptorGuide, not SetupGuides, with the same zero $changed.
            NetworkInterceptorGuide.ReleaseAutoStartNote($composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -418202355, startOffset = 1213, endOffset = 1252)
    private static final Unit FlutterSetupContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            SetupGuides.FlutterSetupContent($composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -2075208596, startOffset = 1272, endOffset = 1307)
    private static final Unit AssertReleaseNoteContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Last of the three note wrappers, built the same way as the other two.
            NetworkInterceptorGuide.AssertReleaseNote($composer, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 758999006, startOffset = 2011, endOffset = 2380)
    private static final Unit SetupStepsContent(Composer $composer, int $changed) {
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            // Draws the step number "1" with its caption before the code block, so the label
            // appears above the snippet.
            SnippetCard.StepLabel("1", "Add the dependency", $composer, 54);
            // Reads the current library versions from the composition
            CompositionLocal libraryVersionsLocal = (CompositionLocal) (Object) LocalLibraryVersions.getLocalLibraryVersions();
            // The marker start and end bracket the consume call, so the composition's source
            // information covers exactly this read.
            ComposerKt.sourceInformationMarkerStart($composer, 2023513938,
                    "CC(<get-current>):CompositionLocal.kt#9igjgp");
            // consume returns the value provided for LocalLibraryVersions in the current
            // composition. A new value there causes this block to recompose.
            Object versions = $composer.consume(libraryVersionsLocal);
            // Must pair with the start marker above before any further composables are emitted.
            ComposerKt.sourceInformationMarkerEnd($composer);
            // trimIndent removes the leading and trailing blank lines and the shared indentation.
            // If getAndroid() returned "1.2.3", for example, the block would read three lines:
            // "dependencies {", then an indented debugImplementation line ending ":1.2.3")", then
            // "}". The value is cast to LibraryVersions, so whatever the local provides must be of
            // that type.
            SnippetCard.codeBlock("app/build.gradle.kts",
                    StringsKt.trimIndent("\n            dependencies {\n                debugImplementation(\"io.github.devscenario:app-instrumentation:"
                    + ((LibraryVersions) versions).getAndroid() + "\")\n            }\n            "), $composer, 6);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
