/*
 * Provides the interceptor setup content for Android, iOS and Flutter: a static list of platform
 * entries, and Compose sections that render step labels and code snippets. Each public setup
 * function passes its composer and flags to a private section. That section opens a restart group
 * and skips its body when the composer allows it. Otherwise it emits either one snippet panel or a
 * column of numbered steps with code blocks. Version strings come from the library-versions
 * composition local at composition time, so the snippets show whatever versions an ancestor
 * provides. When the group closes, a replay lambda is registered so the same section can be re-run
 * with its flags forced.
 */
package app.setup;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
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
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/**
 * Stateless holder: every member is static, and the sections share no fields, only the composer
 * handed down to them.
 */
public final class InterceptorSetupGuides {

    // One setup entry per supported platform.
    public static final List<SetupItem> getSetupGuides() {
        // Entries appear in this order: Android, iOS, Flutter. The Flutter entry passes null for
        // its fifth argument, the same value as its default. The third argument is a plain null,
        // so that entry has no first snippet.
        return CollectionsKt.listOf(new SetupItem[]{
                new SetupItem(
                        SetupPlatform.Android,
                        "Hooks OkHttp at build time. No code changes.",
                        InterceptorSetupSnippets.INSTANCE.getAddDependency(),
                        InterceptorSetupSnippets.INSTANCE.getDependencyNote(),
                        InterceptorSetupSnippets.INSTANCE.getInterceptorCode()
                ),
                new SetupItem(
                        SetupPlatform.Ios,
                        "Registers a URLProtocol on launch. No code changes.",
                        InterceptorSetupSnippets.INSTANCE.getClientSetup(),
                        InterceptorSetupSnippets.INSTANCE.getNetworkLogging(),
                        InterceptorSetupSnippets.INSTANCE.getOkHttpAttach()
                ),
                new SetupItem(
                        SetupPlatform.Flutter,
                        "Captures dart:io, package:http and dio. Debug builds only.",
                        null,
                        InterceptorSetupSnippets.INSTANCE.getInlineSample(),
                        null
                )
        });
    }

    /**
     * Passes the caller's composer and flags through unchanged, so the private section owns the
     * restart group and its replay.
     */
    public static final void ManualSetup(Composer composer, int i) {
        ManualInterceptorSection(composer, i);
    }

    /**
     * Emits a single snippet panel whose body is the shared setup guide snippet, with no layout of
     * its own around it.
     */
    @Composable
    private static final void ManualInterceptorSection(Composer composer, final int $changed) {
        // The group key must stay the same from one composition to the next, because the composer
        // uses it to match this section's stored state on recomposition.
        Composer $composer = composer.startRestartGroup(-567624120);
        // With $changed equal to 0 and a composer that may skip, the body is skipped. A set low
        // bit, which every replay adds, forces the body to run.
        if (!$composer.shouldExecute($changed != 0, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            SnippetCard.snippetPanel("Manual (add the interceptor yourself)",
                    "Pull the AAR from Maven Central and add `NetworkLogInterceptor` to your OkHttp client.",
                    null,
                    InterceptorSetupSnippets.INSTANCE.getSetupGuide(),
                    $composer,
                    3078,
                    4);
        }
        // A null scope means nothing read in this group can invalidate it, so no replay lambda is
        // needed.
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        // The lambda captures the original $changed value, so each replay starts from the flags of
        // the first call.
        endRestartGroup.updateScope((restartComposer, force) ->
                replayManualInterceptorSection($changed, restartComposer, force));
    }

    /**
     * Thin public entry; all work happens in the Gradle section below.
     */
    public static final void AndroidSetup(Composer composer, int i) {
        AndroidGradleSection(composer, i);
    }

    /**
     * Renders one build.gradle.kts code block that applies the auto plugin at the version provided
     * for the Android interceptor.
     */
    @Composable
    private static final void AndroidGradleSection(Composer composer, final int $changed) {
        Composer $composer = composer.startRestartGroup(1074957933);
        if (!$composer.shouldExecute($changed != 0, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            // Reading the composition local ties this group to the provided versions. When an
            // ancestor supplies a different value, the group recomposes and the snippet is
            // rebuilt.
            CompositionLocal local$iv = LocalLibraryVersions.getLocalLibraryVersions();
            int $changed$iv = 0 >> 3;
            // Tooling markers only; each start must be matched by the end two lines below.
            ComposerKt.sourceInformationMarkerStart($composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
            Object current$iv = $composer.consume(local$iv);
            ComposerKt.sourceInformationMarkerEnd($composer);
            LibraryVersions versions = (LibraryVersions) current$iv;
            // trimIndent drops the blank first and last lines and removes the shared 8-space
            // indent. The result is "plugins {" flush left, the id line indented 4 spaces, then
            // "}".
            String str = StringsKt.trimIndent("\n        plugins {\n            id(\"io.github.devscenario.httpinterceptor.auto\") version \"" + versions.getAndroidInterceptor() + "\"\n        }\n        ");
            // The first argument is the label shown with the block, and the second is the snippet
            // body.
            SnippetCard.codeBlock("app/build.gradle.kts", str, $composer, 6);
        }
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        endRestartGroup.updateScope((restartComposer, force) ->
                replayAndroidGradleSection($changed, restartComposer, force));
    }

    /**
     * Entry point for the manual iOS path; it delegates directly to the section below.
     */
    public static final void IosManualSetup(Composer composer, int i) {
        IosManualSection(composer, i);
    }

    /**
     * Renders one snippet panel whose body is a remembered composable lambda that draws the two
     * manual iOS steps for the current package name.
     */
    @Composable
    private static final void IosManualSection(Composer composer, final int $changed) {
        Composer $composer = composer.startRestartGroup(942146406);
        // $dirty is never changed afterwards, so the replay receives the same flags that this call
        // received.
        int $dirty = $changed;
        if (!$composer.shouldExecute($changed != 0, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            // Read on every run of the body and captured by the lambda below, so the steps always
            // use the current package name.
            String pkg = PackageNames.INSTANCE.getPackageName();
            // rememberComposableLambda keeps one lambda instance in the slot table under key
            // 84846158 and swaps in the new block. That block is what forwards pkg and the
            // composer to IosRegisterSteps.
            SnippetCard.snippetPanel("Manual (register the URLProtocol yourself)",
                    "Link the `DevScenarioHttpInterceptor` product and register the protocol on your session config. Never link both products (duplicate URLProtocol class).",
                    null,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(84846158, true, (Function2) (order, i2) ->
                            IosRegisterSteps(pkg, (Composer) order, ((Integer) i2).intValue()), $composer, 54),
                    $composer,
                    3078,
                    4);
        }
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        endRestartGroup.updateScope((restartComposer, force) ->
                replayIosManualSection($dirty, restartComposer, force));
    }

    /**
     * Entry point for the Swift Package path; it delegates directly to the section below.
     */
    public static final void SwiftPackageSetup(Composer composer, int i) {
        SwiftPackageSection(composer, i);
    }

    /**
     * Builds a Column by hand: it creates or reuses a layout node, sets its measure policy,
     * locals, key hash and modifier, and then emits two numbered steps inside it.
     */
    @Composable
    private static final void SwiftPackageSection(Composer composer, final int $changed) {
        Composer $composer = composer.startRestartGroup(-1916154865);
        if (!$composer.shouldExecute($changed != 0, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            // Inserted into the product line of step 2, so the snippet names the package as
            // PackageNames reports it.
            String pkg = PackageNames.INSTANCE.getPackageName();
            Modifier modifier$iv = Modifier.Companion;
            // Children are stacked with the arrangement from ComposeInterop.spacedBy(8) and
            // aligned to the start edge.
            Arrangement.Vertical verticalArrangement$iv = ComposeInterop.spacedBy(8);
            Alignment.Horizontal horizontalAlignment$iv = Alignment.Companion.getStart();
            // 48 >> 3 gives 6. The flags passed at the next call are then (6 & 14) | (6 & 112) = 6
            // | 0 = 6.
            int $changed$iv$iv = 48 >> 3;
            // Four markers open here and at the next three starts (Column, Layout,
            // ReusableComposeNode, Column content). The four ends after the column body close them
            // in reverse order, so adding or removing one breaks the nesting.
            ComposerKt.sourceInformationMarkerStart($composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4450L61,88@4516L134:Column.kt#2w3rfo");
            MeasurePolicy measurePolicy$iv = ColumnKt.columnMeasurePolicy(verticalArrangement$iv, horizontalAlignment$iv, $composer, ($changed$iv$iv & 14) | ($changed$iv$iv & 112));
            int i = 0;
            ComposerKt.sourceInformationMarkerStart($composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh");
            // Identifies this position in the composition. It is later narrowed to an int with
            // Long.hashCode and stored on the node.
            long compositeKeyHash$iv = ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0);
            CompositionLocalMap localMap$iv = $composer.getCurrentCompositionLocalMap();
            Modifier modifier$iv2 = ComposedModifierKt.materializeModifier($composer, modifier$iv);
            Function0<ComposeUiNode> factory$iv$iv = ComposeUiNode.Companion.getConstructor();
            int $changed$iv$iv2 = 0 << 6;
            int $i$f$Layout = $changed$iv$iv2;
            // With $changed$iv$iv2 equal to 0 this becomes (0 << 3) | 0 | 6 = 6.
            int $changed$iv$iv3 = (($changed$iv$iv2 & 112) << 3) | ($changed$iv$iv2 & 896) | 6;
            int $i$f$ReusableComposeNode = -553112988;
            ComposerKt.sourceInformationMarkerStart($composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            // The node can only be built through the composer's applier, so a composer without one
            // is routed to invalidApplier before any node work starts.
            if (!($composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            // A new node is created through the factory only while inserting; on recomposition the
            // existing node is reused. The matching endNode comes after the steps.
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(factory$iv$iv);
            } else {
                $composer.useNode();
            }
            Composer $this$Layout_u24lambda_u240$iv$iv$iv = $composer;
            int $changed$iv$iv$iv$iv = (($changed$iv$iv3 << 3) & 896) | ($changed$iv$iv3 & 14);
            // Node properties are applied in this order: measure policy, resolved locals, key
            // hash, deactivated-node check, then modifier.
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, measurePolicy$iv, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, localMap$iv, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, Long.hashCode(compositeKeyHash$iv), ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.reconcile($this$Layout_u24lambda_u240$iv$iv$iv, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, modifier$iv2, ComposeUiNode.Companion.getSetModifier());
            // Traced from 6 above: the line before gives ((48) & 896) | (6 & 14) = 6, and here
            // both shifts leave 0, so i2 is 0.
            int i2 = (($changed$iv$iv$iv$iv >> 3) & 112) | (($changed$iv$iv$iv$iv >> 6) & 14);
            // 6 >> 6 is 0, so $changed$iv2 is 0. The same holds for the two derived flag values
            // below.
            int $changed$iv2 = (6 | ((((($changed$iv$iv$iv$iv >> 6) & 112) & (i2 << 3)) >> 3) & 112)) >> 6;
            ComposerKt.sourceInformationMarkerStart($composer, 2093002350, "C89@4564L9:Column.kt#2w3rfo");
            {
                int $changed$iv$iv$iv$iv$iv = ($changed$iv2 & 112) | ($changed$iv2 & 14);
                ColumnScopeInstance $this$Column_u24lambda_u240 = ColumnScopeInstance.INSTANCE;
                int $changed$iv3 = ((($changed$iv$iv$iv$iv$iv << 3) | ((($changed$iv$iv$iv$iv$iv >> 3) & 14) & ($changed$iv$iv$iv$iv$iv << 3))) >> 3) & 14;
                // Each StepLabel is followed by the code block it introduces; the order on screen
                // is the order of these calls.
                SnippetCard.StepLabel("1", "Add the Swift Package", $composer, 54);
                CompositionLocal local$iv2 = LocalLibraryVersions.getLocalLibraryVersions();
                int $changed$iv4 = 0 >> 3;
                ComposerKt.sourceInformationMarkerStart($composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
                Object current$iv2 = $composer.consume(local$iv2);
                ComposerKt.sourceInformationMarkerEnd($composer);
                LibraryVersions versions = (LibraryVersions) current$iv2;
                // The common 12-space indent is removed, so "dependencies: [" sits flush left with
                // the .package line indented 4. The version comes from the iOS interceptor field
                // of the provided versions.
                String str = StringsKt.trimIndent("\n            dependencies: [\n                .package(url: \"https://git.example/sample-org/httpinterceptor-ios.git\", from: \"" + versions.getIosInterceptor() + "\")\n            ]\n            ");
                SnippetCard.codeBlock("Package.swift", str, $composer, 6);
                SnippetCard.StepLabel("2", "Link the auto product to your app target", $composer, 54);
                // A single-line snippet after trimIndent, naming the auto product inside the
                // package given by pkg.
                String str2 = StringsKt.trimIndent("\n            .product(name: \"DevScenarioHttpInterceptorAuto\", package: \"" + pkg + "\")\n            ");
                SnippetCard.codeBlock("Package.swift", str2, $composer, 6);
                ComposerKt.sourceInformationMarkerEnd($composer);
            }
            // Closes the node started above, before the three remaining markers close the
            // ReusableComposeNode, Layout and Column groups in turn.
            $composer.endNode();
            ComposerKt.sourceInformationMarkerEnd($composer);
            ComposerKt.sourceInformationMarkerEnd($composer);
            ComposerKt.sourceInformationMarkerEnd($composer);
        }
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        endRestartGroup.updateScope((restartComposer, force) ->
                replaySwiftPackageSection($changed, restartComposer, force));
    }

    /**
     * Entry point for the Flutter path; it delegates directly to the section below.
     */
    public static final void FlutterSetup(Composer composer, int i) {
        FlutterPubspecSection(composer, i);
    }

    /**
     * Uses the same hand-built Column as the Swift section, with two steps: a pubspec dependency
     * and a launch-time enable call.
     */
    @Composable
    private static final void FlutterPubspecSection(Composer composer, final int $changed) {
        Composer $composer = composer.startRestartGroup(-1928389024);
        if (!$composer.shouldExecute($changed != 0, $changed & 1)) {
            $composer.skipToGroupEnd();
        } else {
            // Fixed literal used both as the dependency key and in the import path, so the two
            // snippets always name the same package.
            String pkg = "devscenario_httpinterceptor";
            Modifier modifier$iv = Modifier.Companion;
            Arrangement.Vertical verticalArrangement$iv = ComposeInterop.spacedBy(8);
            Alignment.Horizontal horizontalAlignment$iv = Alignment.Companion.getStart();
            int $changed$iv$iv = 48 >> 3;
            ComposerKt.sourceInformationMarkerStart($composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4450L61,88@4516L134:Column.kt#2w3rfo");
            // Flags work out as (6 & 14) | (6 & 112) = 6, as in the Swift section.
            MeasurePolicy measurePolicy$iv = ColumnKt.columnMeasurePolicy(verticalArrangement$iv, horizontalAlignment$iv, $composer, ($changed$iv$iv & 14) | ($changed$iv$iv & 112));
            int i = 0;
            ComposerKt.sourceInformationMarkerStart($composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh");
            long compositeKeyHash$iv = ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0);
            CompositionLocalMap localMap$iv = $composer.getCurrentCompositionLocalMap();
            Modifier modifier$iv2 = ComposedModifierKt.materializeModifier($composer, modifier$iv);
            Function0<ComposeUiNode> factory$iv$iv = ComposeUiNode.Companion.getConstructor();
            int $changed$iv$iv2 = 0 << 6;
            int $i$f$Layout = $changed$iv$iv2;
            int $changed$iv$iv3 = (($changed$iv$iv2 & 112) << 3) | ($changed$iv$iv2 & 896) | 6;
            int $i$f$ReusableComposeNode = -553112988;
            ComposerKt.sourceInformationMarkerStart($composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            // The same applier guard as in the Swift section must run before startReusableNode.
            if (!($composer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            $composer.startReusableNode();
            // Creates the node on first composition and reuses it afterwards; it is closed by
            // endNode below.
            if ($composer.getInserting()) {
                $composer.createNode(factory$iv$iv);
            } else {
                $composer.useNode();
            }
            Composer $this$Layout_u24lambda_u240$iv$iv$iv = $composer;
            int $changed$iv$iv$iv$iv = (($changed$iv$iv3 << 3) & 896) | ($changed$iv$iv3 & 14);
            // The same property order as in the Swift section, applied to this column's node.
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, measurePolicy$iv, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, localMap$iv, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, Long.hashCode(compositeKeyHash$iv), ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.reconcile($this$Layout_u24lambda_u240$iv$iv$iv, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
            ComposeInterop.set($this$Layout_u24lambda_u240$iv$iv$iv, modifier$iv2, ComposeUiNode.Companion.getSetModifier());
            int i2 = (($changed$iv$iv$iv$iv >> 3) & 112) | (($changed$iv$iv$iv$iv >> 6) & 14);
            // Evaluates to 6 >> 6 = 0, like the matching line in the Swift section.
            int $changed$iv2 = (6 | ((((($changed$iv$iv$iv$iv >> 6) & 112) & (i2 << 3)) >> 3) & 112)) >> 6;
            ComposerKt.sourceInformationMarkerStart($composer, 2093002350, "C89@4564L9:Column.kt#2w3rfo");
            {
                int $changed$iv$iv$iv$iv$iv = ($changed$iv2 & 112) | ($changed$iv2 & 14);
                ColumnScopeInstance $this$Column_u24lambda_u240 = ColumnScopeInstance.INSTANCE;
                int $changed$iv3 = ((($changed$iv$iv$iv$iv$iv << 3) | ((($changed$iv$iv$iv$iv$iv >> 3) & 14) & ($changed$iv$iv$iv$iv$iv << 3))) >> 3) & 14;
                SnippetCard.StepLabel("1", "Add the dependency", $composer, 54);
                CompositionLocal local$iv2 = LocalLibraryVersions.getLocalLibraryVersions();
                int $changed$iv4 = 0 >> 3;
                ComposerKt.sourceInformationMarkerStart($composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
                Object current$iv2 = $composer.consume(local$iv2);
                ComposerKt.sourceInformationMarkerEnd($composer);
                LibraryVersions versions = (LibraryVersions) current$iv2;
                // After trimIndent the snippet is "dependencies:" flush left, then the package
                // line indented 2 spaces with a caret before the Flutter interceptor version.
                String str = StringsKt.trimIndent("\n            dependencies:\n              " + pkg + ": ^" + versions.getFlutterInterceptor() + "\n            ");
                SnippetCard.codeBlock("pubspec.yaml", str, $composer, 6);
                SnippetCard.StepLabel("2", "Enable it at app launch", $composer, 54);
                // The import is built as package:pkg/pkg.dart from the same literal. The blank
                // line inside the string is kept, so import and main stay separated in the
                // snippet.
                String str2 = StringsKt.trimIndent("\n            import 'package:" + pkg + "/" + pkg + ".dart';\n\n            void main() {\n              DevScenarioHttpInterceptor.enable(); // debug builds only\n              runApp(const MyApp());\n            }\n            ");
                SnippetCard.codeBlock("Dart", str2, $composer, 6);
                ComposerKt.sourceInformationMarkerEnd($composer);
            }
            // Ends the node, then the three markers close in reverse order of opening.
            $composer.endNode();
            ComposerKt.sourceInformationMarkerEnd($composer);
            ComposerKt.sourceInformationMarkerEnd($composer);
            ComposerKt.sourceInformationMarkerEnd($composer);
        }
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        endRestartGroup.updateScope((restartComposer, force) ->
                replayFlutterPubspecSection($changed, restartComposer, force));
    }

    /**
     * The force argument is ignored. OR-ing in 1 sets the force bit so the section's skip check
     * lets the body run, and updateChangedFlags adjusts the remaining flags for the replay.
     */
    private static final Unit replayAndroidGradleSection(int changed, Composer composer, int force) {
        AndroidGradleSection(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Replays the manual Android panel with the force bit set, in the same way as the other
     * replays.
     */
    private static final Unit replayManualInterceptorSection(int changed, Composer composer, int force) {
        ManualInterceptorSection(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Replays the Swift Package column with the force bit set.
     */
    private static final Unit replaySwiftPackageSection(int changed, Composer composer, int force) {
        SwiftPackageSection(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Runs as the body of the remembered lambda, not as its own restart group. It returns Unit so
     * it fits the two-argument function type. It may skip only when the low two bits of $changed
     * equal 2.
     */
    @Composable
    private static final kotlin.Unit IosRegisterSteps(String pkg, Composer composer, final int $changed) {
        // For example, $changed of 2 gives (2 & 3) == 2 and a clear force bit, so the steps can be
        // skipped; 3 sets the force bit and the steps always run.
        if (!composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            composer.skipToGroupEnd();
            return kotlin.Unit.INSTANCE;
        }
        SnippetCard.StepLabel("1", "Add the Swift Package + link the manual product", composer, 54);
        CompositionLocal local$iv = LocalLibraryVersions.getLocalLibraryVersions();
        int $changed$iv = 0 >> 3;
        ComposerKt.sourceInformationMarkerStart(composer, 2023513938, "CC(<get-current>):CompositionLocal.kt#9igjgp");
        Object current$iv = composer.consume(local$iv);
        ComposerKt.sourceInformationMarkerEnd(composer);
        LibraryVersions versions = (LibraryVersions) current$iv;
        // After trimIndent the snippet has dependencies and targets blocks flush left. The manual
        // product is listed under the app target, with package set to pkg.
        String str = StringsKt.trimIndent("\n            dependencies: [\n                .package(url: \"https://git.example/sample-org/httpinterceptor-ios.git\", from: \"" + versions.getIosInterceptor() + "\")\n            ],\n            targets: [\n                .target(name: \"YourApp\", dependencies: [\n                    .product(name: \"DevScenarioHttpInterceptor\", package: \"" + pkg + "\")\n                ])\n            ]\n            ");
        SnippetCard.codeBlock("Package.swift", str, composer, 6);
        SnippetCard.StepLabel("2", "Register it before your first request", composer, 54);
        // A plain literal with no indentation to trim. The snippet registers the class globally
        // and also puts it first in the session config, keeping any existing classes through ??
        // [].
        SnippetCard.codeBlock("Swift", "import DevScenarioHttpInterceptor\n\nURLProtocol.registerClass(NetworkLogInterceptor.self)\nlet config = URLSessionConfiguration.default\nconfig.protocolClasses = [NetworkLogInterceptor.self] + (config.protocolClasses ?? [])\nlet session = URLSession(configuration: config)", composer, 6);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Replays the manual iOS panel using the $dirty flags captured by the section.
     */
    private static final Unit replayIosManualSection(int changed, Composer composer, int force) {
        IosManualSection(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Replays the Flutter column with the force bit set.
     */
    private static final Unit replayFlutterPubspecSection(int changed, Composer composer, int force) {
        FlutterPubspecSection(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
