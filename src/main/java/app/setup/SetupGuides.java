/*
 * Renders the setup guides for the Android, iOS and Flutter integrations as Compose UI, alongside
 * a plain list describing each platform's setup item. getPlatformSetups builds that static list
 * from SetupSamples. The composables read the current LibraryVersions from a composition local and
 * splice the version strings into code snippets shown by SnippetCard. Each composable opens a
 * restart group, runs or skips its body, then registers a private helper that re-invokes it when
 * Compose recomposes that scope.
 */
package app.setup;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import ge.devtool.app.libraries.LibraryVersions;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

// Per-platform setup guides and their code snippets.
public final class SetupGuides {
    // --- Platform setup model (static) ---

    public static final List<SetupItem> getPlatformSetups() {
        // Builds a fresh list in the order Android, iOS, Flutter. Only Android gets a non-null
        // third argument (its manual setup sample); iOS and Flutter pass null there. Each entry
        // pairs a short description with a primary setup sample and a release-build note.
        return CollectionsKt.listOf(new SetupItem(SetupPlatform.Android, "The in-app SDK is the default driver.", SetupSamples.INSTANCE.getAndroidManualSetup(), SetupSamples.INSTANCE.getAndroidPluginSetup(), SetupSamples.INSTANCE.getReleaseBuildsNote()), new SetupItem(SetupPlatform.Ios, "Starts at launch in debug builds. The in-app SDK is the default driver.", null, SetupSamples.INSTANCE.getSwiftPackageSetup(), SetupSamples.INSTANCE.getReleaseAutoStartNote()), new SetupItem(SetupPlatform.Flutter, "The in-app SDK is the default driver.", null, SetupSamples.INSTANCE.getFlutterSetup(), SetupSamples.INSTANCE.getAssertReleaseNote()));
    }

    // Android snippet with the current Gradle-plugin version from the LibraryVersions composition local.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 996765133, startOffset = 1421, endOffset = 1710)
    public static final void AndroidSetupContent(Composer $composer, final int $changed) {
        // The restart group keyed by this function's constant key lets Compose re-run just this
        // function later; it must be closed by endRestartGroup below on both branches.
        Composer $composer2 = $composer.startRestartGroup(996765133);
        // Runs the body only when shouldExecute allows it; otherwise the previous output is kept
        // by skipping to the group end.
        if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
            CompositionLocal local = (CompositionLocal) LocalLibraryVersions.getLocalLibraryVersions();
            ComposerKt.sourceInformationMarkerStart($composer2, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
            // Reading the local through consume subscribes this group, so providing a different
            // LibraryVersions value recomposes this snippet with the new version. The cast below
            // assumes the local holds a LibraryVersions.
            Object versions = $composer2.consume(local);
            ComposerKt.sourceInformationMarkerEnd($composer2);
            // trimIndent drops the leading and trailing blank lines and the shared indentation, so
            // the block starts at "plugins {" and the Android version ends up inside the quoted
            // version string.
            SnippetCard.codeBlock("app/build.gradle.kts", StringsKt.trimIndent("\n        plugins {\n            id(\"io.github.devscenario.app-instrumentation\") version \"" + ((LibraryVersions) versions).getAndroid() + "\"\n        }\n        "), $composer2, 6);
        } else {
            $composer2.skipToGroupEnd();
        }
        // endRestartGroup returns null when nothing in the body can trigger a recomposition; only
        // a non-null scope needs the restart lambda.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // The lambda captures the original $changed so the helper can rebuild the flags when
            // the scope restarts.
            endRestartGroup.updateScope((restartComposer, force) -> androidSetupRestart($changed, restartComposer, force));
        }
    }

    // Manual setup card: the SDK dependency is added by hand.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 2021384438, startOffset = 1732, endOffset = 2382)
    public static final void ManualSetupContent(Composer $composer, final int $changed) {
        Composer $composer2 = $composer.startRestartGroup(2021384438);
        if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
            // The null third argument leaves that panel slot empty; the steps come from
            // SetupSamples.getSetupSteps.
            SnippetCard.snippetPanel("Manual (add the SDK dependency)", "Add the SDK to your debug variant yourself. The SDK auto-starts its WS server via a ContentProvider — no init call required.", null, SetupSamples.INSTANCE.getSetupSteps(), $composer2, 3078, 4);
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((restartComposer, force) -> manualSetupRestart($changed, restartComposer, force));
        }
    }

    // Swift Package setup steps with the iOS package URL and version.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -1717709073, startOffset = 2486, endOffset = 3284)
    public static final void SwiftPackageSetupContent(Composer $composer, final int $changed) {
        String gitUrl;
        Composer $composer2 = $composer.startRestartGroup(-1717709073);
        if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
            // Assigned only on the executing branch; it is read only inside that same branch, so
            // the skip path never touches it.
            gitUrl = "https://git.example/app-instrumentation-ios.git";
            CompositionLocal local = (CompositionLocal) LocalLibraryVersions.getLocalLibraryVersions();
            ComposerKt.sourceInformationMarkerStart($composer2, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
            Object versions = $composer2.consume(local);
            ComposerKt.sourceInformationMarkerEnd($composer2);
            // Same composition-local read as in AndroidSetupContent, so a new iOS version
            // recomposes this function.
            String version = ((LibraryVersions) versions).getIos();
            String packageName = PackageNames.INSTANCE.getSwiftPackageName();

            // Column with 8.dp spacing between the steps
            Arrangement.Vertical vertical = (Arrangement.Vertical) ComposeInterop.spacedBy(8);
            // With 48 here, the flag expression below evaluates as (0xe & 6) | (0x70 & 6) = 6 | 0
            // = 6, since >> binds tighter than &.
            int columnFlags = 48;
            ComposerKt.sourceInformationMarkerStart($composer2, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4450L61,88@4516L134:Column.kt#2w3rfo");
            Modifier modifier = Modifier.Companion;
            // The measure policy stacks children top to bottom, start-aligned, using the 8-unit
            // spaced arrangement.
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(vertical, Alignment.Companion.getStart(), $composer2, 0xe & columnFlags >> 3 | 0x70 & columnFlags >> 3);
            ComposerKt.sourceInformationMarkerStart($composer2, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh");
            // The 64-bit composite key hash is folded to an int with Long.hashCode, because the
            // node setter below takes an int.
            int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer2, 0));
            CompositionLocalMap localMap = $composer2.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier($composer2, modifier);
            Function0 factory = ComposeUiNode.Companion.getConstructor();
            ComposerKt.sourceInformationMarkerStart($composer2, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            // Guards that the composer is wired to an applier before a layout node is created or
            // reused.
            if (!($composer2.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            $composer2.startReusableNode();
            // On first composition (inserting) a new layout node is built from the factory; on
            // later passes the existing node at this position is reused instead.
            if ($composer2.getInserting()) {
                $composer2.createNode(factory);
            } else {
                $composer2.useNode();
            }
            Composer updater = $composer2;
            // Each set call writes a node property through the composer; the measure policy,
            // composition locals and key hash are applied before the assertion step and the
            // modifier.
            ComposeInterop.set(updater, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set(updater, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set(updater, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.reconcile(updater, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
            ComposeInterop.set(updater, materializedModifier, ComposeUiNode.Companion.getSetModifier());
            ComposerKt.sourceInformationMarkerStart($composer2, 2093002350, "C89@4564L9:Column.kt#2w3rfo");
            // The two step labels and code blocks are emitted in order, so they appear as step 1
            // then step 2 in the column.
            SnippetCard.StepLabel("1", "Add the Swift Package", $composer2, 54);
            // Both the package URL and the "from" version are spliced into quoted Swift strings
            // after trimIndent strips the surrounding blank lines and indentation.
            SnippetCard.codeBlock("Package.swift", StringsKt.trimIndent("\n            dependencies: [\n                .package(url: \"" + gitUrl + "\", from: \"" + version + "\")\n            ]\n            "), $composer2, 6);
            SnippetCard.StepLabel("2", "Link the product to your app target", $composer2, 54);
            // The package name comes from PackageNames, so this snippet follows whatever name that
            // object reports.
            SnippetCard.codeBlock("Package.swift", StringsKt.trimIndent("\n            .product(name: \"DevScenarioAppInstrumentation\", package: \"" + packageName + "\")\n            "), $composer2, 6);
            // The end markers close the content, node, ReusableComposeNode, Layout and Column
            // sections in the reverse of the order they were opened; keeping them balanced is
            // needed for the composer's group bookkeeping.
            ComposerKt.sourceInformationMarkerEnd($composer2);
            $composer2.endNode();
            ComposerKt.sourceInformationMarkerEnd($composer2);
            ComposerKt.sourceInformationMarkerEnd($composer2);
            ComposerKt.sourceInformationMarkerEnd($composer2);
        } else {
            $composer2.skipToGroupEnd();
        }
        // Same closing step as in AndroidSetupContent; both the executing and the skipping branch
        // reach it.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((restartComposer, force) -> swiftPackageSetupRestart($changed, restartComposer, force));
        }
    }

    // Flutter setup steps with the Dart package version.
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -1763259328, startOffset = 3388, endOffset = 4401)
    public static final void FlutterSetupContent(Composer $composer, final int $changed) {
        Composer $composer2 = $composer.startRestartGroup(-1763259328);
        if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
            // Column with 8.dp spacing between the steps
            Arrangement.Vertical vertical = (Arrangement.Vertical) ComposeInterop.spacedBy(8);
            int columnFlags = 48;
            ComposerKt.sourceInformationMarkerStart($composer2, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4450L61,88@4516L134:Column.kt#2w3rfo");
            Modifier modifier = Modifier.Companion;
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(vertical, Alignment.Companion.getStart(), $composer2, 0xe & columnFlags >> 3 | 0x70 & columnFlags >> 3);
            ComposerKt.sourceInformationMarkerStart($composer2, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh");
            int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer2, 0));
            CompositionLocalMap localMap = $composer2.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier($composer2, modifier);
            Function0 factory = ComposeUiNode.Companion.getConstructor();
            ComposerKt.sourceInformationMarkerStart($composer2, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            if (!($composer2.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            $composer2.startReusableNode();
            if ($composer2.getInserting()) {
                $composer2.createNode(factory);
            } else {
                $composer2.useNode();
            }
            Composer updater = $composer2;
            ComposeInterop.set(updater, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set(updater, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set(updater, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.reconcile(updater, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
            ComposeInterop.set(updater, materializedModifier, ComposeUiNode.Companion.getSetModifier());
            ComposerKt.sourceInformationMarkerStart($composer2, 2093002350, "C89@4564L9:Column.kt#2w3rfo");
            SnippetCard.StepLabel("1", "Add the dependency (debug only)", $composer2, 54);
            // The local is read inside the column's content, between the two steps, so a version
            // change recomposes this whole function.
            CompositionLocal local = (CompositionLocal) LocalLibraryVersions.getLocalLibraryVersions();
            ComposerKt.sourceInformationMarkerStart($composer2, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
            Object versions = $composer2.consume(local);
            ComposerKt.sourceInformationMarkerEnd($composer2);
            // The Flutter version follows a caret inside the dev_dependencies entry, producing a
            // caret range constraint in pubspec.yaml.
            SnippetCard.codeBlock("pubspec.yaml", StringsKt.trimIndent("\n            dev_dependencies:\n              devscenario_app_instrumentation: ^" + ((LibraryVersions) versions).getFlutter() + "\n            "), $composer2, 6);
            SnippetCard.StepLabel("2", "Start the server at app launch", $composer2, 54);
            // The start call sits inside an assert closure that returns true; Dart evaluates
            // assert bodies only when assertions are enabled, so the snippet shows a server start
            // that runs in debug builds only.
            SnippetCard.codeBlock("Dart", "import 'package:devscenario_app_instrumentation/devscenario_app_instrumentation.dart';\n\nvoid main() {\n  WidgetsFlutterBinding.ensureInitialized();\n  assert(() {\n    DevScenarioAppInstrumentation.start(); // binds 7755 (Android) / 7756 (iOS)\n    return true;\n  }());\n  runApp(const MyApp());\n}", $composer2, 6);
            ComposerKt.sourceInformationMarkerEnd($composer2);
            $composer2.endNode();
            ComposerKt.sourceInformationMarkerEnd($composer2);
            ComposerKt.sourceInformationMarkerEnd($composer2);
            ComposerKt.sourceInformationMarkerEnd($composer2);
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((restartComposer, force) -> flutterSetupRestart($changed, restartComposer, force));
        }
    }

    /**
     * Called from the restart lambda when Compose recomposes AndroidSetupContent's scope; changed
     * | 1 sets the lowest bit, the same bit the body passes to shouldExecute through $changed & 1.
     */
    private static final Unit androidSetupRestart(int changed, Composer composer, int force) {
        AndroidSetupContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        // Returns Unit because the restart lambda's function type expects a Unit result.
        return Unit.INSTANCE;
    }

    /**
     * Restart helper for ManualSetupContent; it rebuilds the flags the same way as
     * androidSetupRestart.
     */
    private static final Unit manualSetupRestart(int changed, Composer composer, int force) {
        ManualSetupContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Restart helper for SwiftPackageSetupContent; the rebuilt flags go back through shouldExecute
     * on the next pass.
     */
    private static final Unit swiftPackageSetupRestart(int changed, Composer composer, int force) {
        SwiftPackageSetupContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Restart helper for FlutterSetupContent; like the others, it re-enters the composable with
     * the captured flags plus the low bit.
     */
    private static final Unit flutterSetupRestart(int changed, Composer composer, int force) {
        FlutterSetupContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
