/*
 * Wraps eight setup sections as shared Compose lambdas that callers reach through getters on
 * INSTANCE. Seven of them only forward to a section composable from InterceptorSetupGuides or
 * NetworkInterceptorGuide, passing a changed mask of 0. The eighth, setupGuide, builds a two-step
 * guide itself. It reads the library versions from the LocalLibraryVersions composition local, so
 * its Gradle snippet shows whatever interceptor version the composition provides. Every lambda
 * runs the same shouldExecute skip test before it draws.
 */
package app.setup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ge.devtool.app.libraries.LibraryVersions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/**
 * Composable setup sections for the HTTP interceptor, each wrapped as a
 * remembered composable lambda.
 */
public final class InterceptorSetupSnippets {

    /**
     * Singleton used to reach the getters; the lambdas are static and shared.
     */
    public static final InterceptorSetupSnippets INSTANCE = new InterceptorSetupSnippets();

    /**
     * Forwards to a section composable with changed set to 0, so the section gets no change
     * information from here and runs its own skip logic.
     */
    private static Function2<Composer, Integer, Unit> addDependency = (Function2) ComposableLambdaKt.composableLambdaInstance(772243088, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        // Low two bits equal to 2 let the composer skip and keep the earlier output; any other
        // value draws the section.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws InterceptorSetupGuides.ManualSetup.
            InterceptorSetupGuides.ManualSetup(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getAddDependency() { return addDependency; }

    private static Function2<Composer, Integer, Unit> dependencyNote = (Function2) ComposableLambdaKt.composableLambdaInstance(639919343, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws InterceptorSetupGuides.AndroidSetup.
            InterceptorSetupGuides.AndroidSetup(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getDependencyNote() { return dependencyNote; }

    private static Function2<Composer, Integer, Unit> interceptorCode = (Function2) ComposableLambdaKt.composableLambdaInstance(507595598, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws NetworkInterceptorGuide.InterceptorSetupSection.
            NetworkInterceptorGuide.InterceptorSetupSection(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getInterceptorCode() { return interceptorCode; }

    private static Function2<Composer, Integer, Unit> clientSetup = (Function2) ComposableLambdaKt.composableLambdaInstance(2111006511, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws InterceptorSetupGuides.IosManualSetup.
            InterceptorSetupGuides.IosManualSetup(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getClientSetup() { return clientSetup; }

    private static Function2<Composer, Integer, Unit> networkLogging = (Function2) ComposableLambdaKt.composableLambdaInstance(1978682766, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws InterceptorSetupGuides.SwiftPackageSetup.
            InterceptorSetupGuides.SwiftPackageSetup(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getNetworkLogging() { return networkLogging; }

    private static Function2<Composer, Integer, Unit> okHttpAttach = (Function2) ComposableLambdaKt.composableLambdaInstance(1846359021, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws NetworkInterceptorGuide.ProductSetupSection.
            NetworkInterceptorGuide.ProductSetupSection(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getOkHttpAttach() { return okHttpAttach; }

    private static Function2<Composer, Integer, Unit> inlineSample = (Function2) ComposableLambdaKt.composableLambdaInstance(-977521107, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // Draws InterceptorSetupGuides.FlutterSetup.
            InterceptorSetupGuides.FlutterSetup(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getInlineSample() { return inlineSample; }

    /** The two-step setup: add the dependency, then attach the interceptor. */
    private static Function2<Composer, Integer, Unit> setupGuide = (Function2) ComposableLambdaKt.composableLambdaInstance(-1078612688, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        // Same skip test as the forwarding lambdas, but the body below draws its content itself.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                // Step number and title are plain strings, so the label shows "1" and the title
                // exactly as written.
                SnippetCard.StepLabel("1", "Add the dependency", composer, 54);
                // Fetches the composition local that carries the library versions; its value is
                // read just below, inside this composition group.
                CompositionLocal localVersions = LocalLibraryVersions.getLocalLibraryVersions();
                // Reads the current library versions from the composition
                ComposerKt.sourceInformationMarkerStart(
                        composer,
                        2023513938,
                        "CC(<get-current>):CompositionLocal.kt#9igjgp"
                );
                // consume returns the value from the nearest provider above this point, or the
                // local's default, typed as Object. The sourceInformation start and end markers
                // around it must stay paired.
                Object current = composer.consume(localVersions);
                ComposerKt.sourceInformationMarkerEnd(composer);
                // The cast throws ClassCastException if the provided value is not a
                // LibraryVersions.
                LibraryVersions versions = (LibraryVersions) current;
                // trimIndent drops the leading and trailing blank lines and the shared 12-space
                // indent. The result is three lines: "dependencies {", then the
                // debugImplementation line indented four spaces with the current interceptor
                // version after the last colon, then "}".
                String gradleSnippet = StringsKt.trimIndent("\n            dependencies {\n                debugImplementation(\"io.github.devscenario:httpinterceptor:" + versions.getAndroidInterceptor() + "\")\n            }\n            ");
                SnippetCard.codeBlock(
                        "app/build.gradle.kts",
                        gradleSnippet,
                        composer,
                        6 /* 0110 */
                );

                // Step two is composed after the Gradle card, so it follows it.
                SnippetCard.StepLabel("2", "Attach it to your OkHttp client", composer, 54);
                // Plain interceptor with default arguments; the streaming and release flags shown
                // in ConfigSnippets are left off here.
                SnippetCard.codeBlock("Kotlin",

                        "import com.devscenario.httpinterceptor.NetworkLogInterceptor\n" +
                                "\n" +
                                "val client = OkHttpClient.Builder()\n" +
                                "    .addInterceptor(NetworkLogInterceptor())\n" +
                                "    .build()",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            // Skips the whole two-step group, including the version lookup, and keeps the earlier
            // output.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    /**
     * Returns the shared two-step guide lambda.
     */
    public final Function2<Composer, Integer, Unit> getSetupGuide() { return setupGuide; }

}
