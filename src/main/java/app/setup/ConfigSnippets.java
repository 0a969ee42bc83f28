/*
 * Holds seven ready-made Compose lambdas that draw titled code cards through
 * SnippetCard.codeBlock. The cards show how to switch on server-sent events, WebSocket capture and
 * release-build use for the interceptor and the instrumentation, in Gradle, Kotlin, Info.plist,
 * Swift, AndroidManifest and Dart. Each lambda is created once when the class loads and is handed
 * out by a getter on the INSTANCE singleton, so callers share one lambda instead of building a new
 * one on each recomposition. Every lambda has the same shape: test shouldExecute, then either draw
 * its cards or skip to the group end.
 */
package app.setup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Code samples that turn on streams and release builds for the interceptor and instrumentation. */
public final class ConfigSnippets {

    /**
     * Singleton used to reach the getters; the lambdas are static fields, so every caller sees the
     * same ones.
     */
    public static final ConfigSnippets INSTANCE = new ConfigSnippets();

    /**
     * Built once at class load; the body reads nothing but composer and changed, so what it draws
     * depends only on the fixed strings below.
     */
    private static Function2<Composer, Integer, Unit> gradleConfig = (Function2) ComposableLambdaKt.composableLambdaInstance(776395109, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        // The low two bits of changed decide whether skipping is allowed. With changed = 2, 2 & 3
        // = 2, so the first argument is false and the composer may skip. With changed = 0, 0 != 2
        // gives true and the body runs. The lowest bit is passed on as the second argument.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                // The first argument is the card title and the second is the code shown as
                // written; the \n inside the string become the visible line breaks.
                SnippetCard.codeBlock(
                        "app/build.gradle.kts",

                        "scenarioHttpInterceptor {\n" +
                                "    serverSentEvents = true  // server-sent events, live\n" +
                                "    webSockets = true        // WebSocket messages, live\n" +
                                "    release = true           // release builds: add it and turn it on\n" +
                                "}",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            // When skipping, the composer jumps past this group and keeps what it drew last time,
            // which matches here because the card text never changes.
            composer.skipToGroupEnd();
        }
        // A Function2 typed to return Unit must hand back the Kotlin Unit object.
        return Unit.INSTANCE;
    });
    /**
     * Returns the same shared lambda on every call.
     */
    public final Function2<Composer, Integer, Unit> getGradleConfig() { return gradleConfig; }

    private static Function2<Composer, Integer, Unit> kotlinSample = (Function2) ComposableLambdaKt.composableLambdaInstance(-1996958884, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        // Same skip test as gradleConfig: low bits equal to 2 may skip, anything else draws.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                // Kotlin card: attaches the OkHttp interceptor with server-sent events and release
                // use on, then opens a WebSocket through the library with release use and mocking
                // on and header redaction off.
                SnippetCard.codeBlock(
                        "Kotlin",
                        "import com.devscenario.httpinterceptor.NetworkLogInterceptor\n" +
                                "import com.devscenario.httpinterceptor.ws.ScenarioWebSockets\n" +
                                "\n" +
                                "val client = OkHttpClient.Builder()\n" +
                                "    .addInterceptor(NetworkLogInterceptor(serverSentEvents = true, allowInRelease = true))\n" +
                                "    .build()\n" +
                                "val socket = ScenarioWebSockets.newWebSocket(\n" +
                                "    client, request, listener,\n" +
                                "    allowInRelease = true, redactSensitiveHeaders = false, mockingEnabled = true,\n" +
                                ")",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getKotlinSample() { return kotlinSample; }

    /**
     * Info.plist counterpart of the Gradle block: three boolean keys for server-sent events,
     * WebSockets and release builds.
     */
    private static Function2<Composer, Integer, Unit> plistFlags = (Function2) ComposableLambdaKt.composableLambdaInstance(-345337849, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                SnippetCard.codeBlock(
                        "Info.plist",
                        "<key>DevScenarioInterceptorServerSentEvents</key>\n" +
                                "<true/>\n" +
                                "<key>DevScenarioInterceptorWebSockets</key>\n" +
                                "<true/>\n" +
                                "<key>DevScenarioInterceptorEnabledInRelease</key>\n" +
                                "<true/>",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getPlistFlags() { return plistFlags; }

    private static Function2<Composer, Integer, Unit> swiftSample = (Function2) ComposableLambdaKt.composableLambdaInstance(236854654, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                // Swift card: sets the two static flags, then creates a WebSocket task through the
                // interceptor.
                SnippetCard.codeBlock(
                        "Swift",
                        "NetworkLogInterceptor.serverSentEvents = true\n" +
                                "NetworkLogInterceptor.enabledInReleaseBuilds = true\n" +
                                "let task = NetworkLogInterceptor.webSocketTask(session: session, request: request)",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getSwiftSample() { return swiftSample; }

    /**
     * Unlike the other lambdas, this one draws two cards, emitted in this order: first the Gradle
     * plugin block, then the manifest entry.
     */
    private static Function2<Composer, Integer, Unit> gradleInstrumentation = (Function2) ComposableLambdaKt.composableLambdaInstance(-1850449736, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                SnippetCard.codeBlock(
                        "app/build.gradle.kts",
                        "scenarioInstrumentation {\n    release = true\n}",
                        composer,
                        6 /* 0110 */
                );
                // The title limits this manifest entry to projects that do not apply the Gradle
                // plugin, and tells the reader to place it inside the application element.
                SnippetCard.codeBlock(
                        "Without the plugin only: AndroidManifest.xml, inside <application>",

                        "<meta-data\n" +
                                "    android:name=\"io.github.devscenario.instrumentation.ALLOW_IN_RELEASE\"\n" +
                                "    android:value=\"true\" />",
                        composer,
                        6 /* 0110 */
                );  // inside <application>
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getGradleInstrumentation() { return gradleInstrumentation; }

    private static Function2<Composer, Integer, Unit> plistInstrumentation = (Function2) ComposableLambdaKt.composableLambdaInstance(-1047611174, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                // One Info.plist key that allows the instrumentation in release builds.
                SnippetCard.codeBlock(
                        "Info.plist",
                        "<key>DevScenarioInstrumentationEnabledInRelease</key>\n<true/>",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    public final Function2<Composer, Integer, Unit> getPlistInstrumentation() { return plistInstrumentation; }

    private static Function2<Composer, Integer, Unit> dartSample = (Function2) ComposableLambdaKt.composableLambdaInstance(755864491, false, (Function2<Composer, Integer, Unit>) (composer, changed) ->
    {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            {
                // Dart card: a single call that starts the instrumentation with release use
                // allowed.
                SnippetCard.codeBlock(
                        "Dart",
                        "DevScenarioAppInstrumentation.start(allowInRelease: true);",
                        composer,
                        6 /* 0110 */
                );
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });
    /**
     * Returns the shared Dart lambda.
     */
    public final Function2<Composer, Integer, Unit> getDartSample() { return dartSample; }

}
