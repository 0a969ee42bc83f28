package app.setup;

/**
 * Implemented by CallbackTabItem and TabItem.
 */
public interface CodeSnippet {
    EditorMode getPayload();
}
