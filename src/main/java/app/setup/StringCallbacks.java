/*
 * Holds two handlers that each take a String, one for selecting and one for an action, fixed at
 * construction and read through getters.
 */
package app.setup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class StringCallbacks {
    private final Function1<String, Unit> onSelect;
    private final Function1<String, Unit> onAction;

    public StringCallbacks(Function1<? super String, Unit> onSelect, Function1<? super String, Unit> onAction) {
        super();
        // The casts only narrow the declared type: a handler accepting any supertype of String
        // also accepts a String.
        this.onSelect = (Function1<String, Unit>) onSelect;
        this.onAction = (Function1<String, Unit>) onAction;
    }

    public final Function1<String, Unit> getOnSelect() {
        return this.onSelect;
    }

    public final Function1<String, Unit> getOnAction() {
        return this.onAction;
    }
}
