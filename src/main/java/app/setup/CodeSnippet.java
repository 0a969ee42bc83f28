package app.setup;

/**
 * Sealed: only CallbackTabItem and TabItem may implement it, so switches over it can be
 * exhaustive.
 */
public sealed interface CodeSnippet permits CallbackTabItem, TabItem {
    EditorMode getPayload();
}
