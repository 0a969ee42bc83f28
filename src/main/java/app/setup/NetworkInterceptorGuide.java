/*
 * Draws setup-guide sections as Compose UI. Each public method is a composable that shows one or
 * more SnippetCard panels, and each panel pairs a title and explanation with a code snippet read
 * from ConfigSnippets.INSTANCE. InterceptorSetupSection and ProductSetupSection build a column
 * layout node by hand and put two panels in it. The three note methods emit a single panel. Every
 * method opens a restart group on the given Composer, skips its body when the composer allows, and
 * registers a private helper so the runtime can call the same method again on recomposition.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds only static composables and their restart helpers, with no fields, so nothing carries over
 * between calls.
 */
public final class NetworkInterceptorGuide {

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1129582167, startOffset = 457, endOffset = 2313)
    public static final void InterceptorSetupSection(Composer composer, final int changed) {
        // The group key equals the FunctionKeyMeta key, which keeps this call's slot data apart
        // from other composables. Both branches below must reach endRestartGroup so the group is
        // closed.
        Composer restartComposer = composer.startRestartGroup(1129582167);
        // Passes changed != 0 as "parameters changed" and the lowest bit as the flag. When
        // shouldExecute says no, skipToGroupEnd keeps what the previous run emitted instead of
        // rebuilding the column.
        if (restartComposer.shouldExecute(changed != 0, changed & 1)) {
            // Column with 14dp vertical spacing, laid out by hand
            Arrangement.Vertical spacing = (Arrangement.Vertical) ComposeInterop.spacedBy(14);
            // With 48, the expression below is (0xe & 6) | (0x70 & 6) = 6 | 0 = 6, because >>
            // binds tighter than & and & tighter than |. That 6 is the flags argument to
            // columnMeasurePolicy.
            int columnFlags = 48;
            // The Column, Layout, ReusableComposeNode and content markers opened here are each
            // closed by one sourceInformationMarkerEnd further down, in reverse order. Keep starts
            // and ends paired when editing.
            ComposerKt.sourceInformationMarkerStart(restartComposer, 1341605231,
                    "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4450L61,88@4516L134:Column.kt#2w3rfo");
            Modifier modifier = Modifier.Companion;
            // Stacks children top to bottom with the spacing above and aligns each to the start
            // edge.
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(spacing, Alignment.Companion.getStart(), restartComposer,
                    0xe & columnFlags >> 3 | 0x70 & columnFlags >> 3);
            ComposerKt.sourceInformationMarkerStart(restartComposer, -1159599143,
                    "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh");
            // Long.hashCode folds the 64-bit key into an int as (int)(v ^ (v >>> 32)), so a key of
            // 0x1_0000_0002 gives 1 ^ 2 = 3.
            int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            // Only the materialized result reaches the node, so a sizing or padding modifier must
            // replace Modifier.Companion before this call.
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(restartComposer, modifier);
            Function0 factory = ComposeUiNode.Companion.getConstructor();
            ComposerKt.sourceInformationMarkerStart(restartComposer, -553112988,
                    "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            if (!(restartComposer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            // On the first composition getInserting is true and createNode builds a new layout
            // node from factory. On later passes useNode picks up that same node, so its children
            // and state stay attached.
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(factory);
            } else {
                restartComposer.useNode();
            }
            Composer updater = restartComposer;
            // The node gets its measure policy, resolved locals and key hash, then the
            // deactivated-node check through reconcile, and the modifier last, each through
            // ComposeInterop with the matching ComposeUiNode setter.
            ComposeInterop.set(updater, columnMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set(updater, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set(updater, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.reconcile(updater, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
            ComposeInterop.set(updater, materializedModifier, ComposeUiNode.Companion.getSetModifier());
            ComposerKt.sourceInformationMarkerStart(restartComposer, 2093002350, "C89@4564L9:Column.kt#2w3rfo");
            // Both panels are emitted after the node is opened and before endNode, so they become
            // children of this column in call order. Every snippetPanel call in this class passes
            // null as the third argument.
            SnippetCard.snippetPanel("Streams, release", "Server-sent events and WebSocket messages show live under their request in the Network tab. release = true adds the interceptor to release builds and turns it on there. Keep such builds internal.", null, ConfigSnippets.INSTANCE.getGradleConfig(), restartComposer, 3078, 4);
            SnippetCard.snippetPanel("Manual setup", "Pass the switches to the interceptor, and open WebSockets through ScenarioWebSockets. For release builds, add the dependency with implementation(…) instead of debugImplementation(…).", null, ConfigSnippets.INSTANCE.getKotlinSample(), restartComposer, 3078, 4);
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
            // Closes the column opened by startReusableNode. The content marker ends just before
            // it, and the ReusableComposeNode, Layout and Column markers end after it.
            restartComposer.endNode();
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
        } else {
            restartComposer.skipToGroupEnd();
        }
        // A null result means no restart scope is needed. Otherwise updateScope stores a lambda
        // that re-runs this method with the recomposing Composer and the original changed value.
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((nextComposer, ignored) -> InterceptorSetupSection$lambda$5(changed, nextComposer, ignored));
        }
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1512836601, startOffset = 2336, endOffset = 3759)
    public static final void ProductSetupSection(Composer composer, final int changed) {
        // Builds the same column as InterceptorSetupSection; only the group key and the two panels
        // differ, so a layout change has to be repeated in both methods.
        Composer restartComposer = composer.startRestartGroup(1512836601);
        if (restartComposer.shouldExecute(changed != 0, changed & 1)) {
            // Column with 14dp vertical spacing, laid out by hand
            Arrangement.Vertical spacing = (Arrangement.Vertical) ComposeInterop.spacedBy(14);
            // The mask below again evaluates to 6.
            int columnFlags = 48;
            ComposerKt.sourceInformationMarkerStart(restartComposer, 1341605231,
                    "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4450L61,88@4516L134:Column.kt#2w3rfo");
            Modifier modifier = Modifier.Companion;
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(spacing, Alignment.Companion.getStart(), restartComposer,
                    0xe & columnFlags >> 3 | 0x70 & columnFlags >> 3);
            ComposerKt.sourceInformationMarkerStart(restartComposer, -1159599143,
                    "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh");
            int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
            CompositionLocalMap localMap = restartComposer.getCurrentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(restartComposer, modifier);
            Function0 factory = ComposeUiNode.Companion.getConstructor();
            ComposerKt.sourceInformationMarkerStart(restartComposer, -553112988,
                    "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            if (!(restartComposer.getApplier() instanceof Applier)) {
                ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(factory);
            } else {
                restartComposer.useNode();
            }
            Composer updater = restartComposer;
            ComposeInterop.set(updater, columnMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set(updater, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set(updater, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.reconcile(updater, ComposeUiNode.Companion.getApplyOnDeactivatedNodeAssertion());
            ComposeInterop.set(updater, materializedModifier, ComposeUiNode.Companion.getSetModifier());
            ComposerKt.sourceInformationMarkerStart(restartComposer, 2093002350, "C89@4564L9:Column.kt#2w3rfo");
            // Both panels become column children in call order; their snippets are the plist flags
            // and the Swift sample.
            SnippetCard.snippetPanel("Streams, release", "Server-sent events and WebSocket messages show live under their request in the Network tab. Release builds (TestFlight, ad hoc) link the package already; the last key turns it on there. Keep such builds internal.", null, ConfigSnippets.INSTANCE.getPlistFlags(), restartComposer, 3078, 4);
            SnippetCard.snippetPanel("Manual product", "Set the switches before registering the interceptor, and create WebSocket tasks through it.", null, ConfigSnippets.INSTANCE.getSwiftSample(), restartComposer, 3078, 4);
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
            restartComposer.endNode();
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
            ComposerKt.sourceInformationMarkerEnd(restartComposer);
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Restarts through its own helper, so recomposition redraws this section and not the
            // interceptor one.
            endRestartGroup.updateScope((nextComposer, ignored) -> ProductSetupSection$lambda$6(changed, nextComposer, ignored));
        }
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = 1105293984, startOffset = 3864, endOffset = 4771)
    public static final void ReleaseBuildsNote(Composer composer, int changed) {
        // There is no column here: the single panel is emitted straight into the caller's layout
        // inside the restart group.
        Composer restartComposer = composer.startRestartGroup(1105293984);
        if (restartComposer.shouldExecute(changed != 0, changed & 1)) {
            // The snippet comes from getGradleInstrumentation.
            SnippetCard.snippetPanel("Release builds", "release = true adds the SDK to release builds and lets it start there. It lets Dev Scenario drive the app, so keep such builds internal. With the manual setup, use implementation(…) instead of debugImplementation(…) and add the manifest flag.", null, ConfigSnippets.INSTANCE.getGradleInstrumentation(), restartComposer, 3078, 4);
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((nextComposer, ignored) -> ReleaseBuildsNote$lambda$7(changed, nextComposer, ignored));
        }
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -241107262, startOffset = 4794, endOffset = 5458)
    public static final void ReleaseAutoStartNote(Composer composer, int changed) {
        // Has the same shape as ReleaseBuildsNote but its own group key, so the two notes keep
        // separate slot data. The snippet comes from getPlistInstrumentation.
        Composer restartComposer = composer.startRestartGroup(-241107262);
        if (restartComposer.shouldExecute(changed != 0, changed & 1)) {
            SnippetCard.snippetPanel("Release builds", "The SDK starts at launch only in debuggable builds (simulator, development signing). This key starts it in TestFlight or ad hoc builds too; keep such builds internal. To start it only from code instead, set DevScenarioInstrumentationAutoStart to false and call DevScenarioAppInstrumentation.start().", null, ConfigSnippets.INSTANCE.getPlistInstrumentation(), restartComposer, 3078, 4);
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((nextComposer, ignored) -> ReleaseAutoStartNote$lambda$8(changed, nextComposer, ignored));
        }
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @FunctionKeyMeta(key = -583359085, startOffset = 5481, endOffset = 5916)
    public static final void AssertReleaseNote(Composer composer, int changed) {
        // Uses the same single-panel shape with the Dart sample.
        Composer restartComposer = composer.startRestartGroup(-583359085);
        if (restartComposer.shouldExecute(changed != 0, changed & 1)) {
            SnippetCard.snippetPanel("Release builds", "Move the package to dependencies and start it outside assert(…), so release builds run it too. Keep such builds internal.", null, ConfigSnippets.INSTANCE.getDartSample(), restartComposer, 3078, 4);
        } else {
            restartComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((nextComposer, ignored) -> AssertReleaseNote$lambda$9(changed, nextComposer, ignored));
        }
    }

    /**
     * The runtime's changed argument is ignored, and the captured value i is passed instead after
     * i | 1 sets its lowest bit and updateChangedFlags adjusts the rest. For i = 0 the restarted
     * call receives a nonzero value, so changed != 0 holds. It returns Unit as the updateScope
     * callback requires.
     */
    private static final Unit InterceptorSetupSection$lambda$5(int i, Composer composer, int changed) {
        InterceptorSetupSection(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Follows the same restart pattern, targeting ProductSetupSection.
     */
    private static final Unit ProductSetupSection$lambda$6(int i, Composer composer, int changed) {
        ProductSetupSection(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Re-enters ReleaseBuildsNote with the lowest bit set.
     */
    private static final Unit ReleaseBuildsNote$lambda$7(int i, Composer composer, int changed) {
        ReleaseBuildsNote(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Re-enters ReleaseAutoStartNote with the lowest bit set.
     */
    private static final Unit ReleaseAutoStartNote$lambda$8(int i, Composer composer, int changed) {
        ReleaseAutoStartNote(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    /**
     * Each helper must call the method whose updateScope registered it; otherwise recomposition
     * would redraw the wrong section.
     */
    private static final Unit AssertReleaseNote$lambda$9(int i, Composer composer, int changed) {
        AssertReleaseNote(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }
}
