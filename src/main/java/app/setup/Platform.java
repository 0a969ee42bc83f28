/*
 * Three platform choices, each with a fixed display label; entries holds them once, in declaration
 * order, for callers that list them.
 */
package app.setup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Platform {
    ALL("All"),
    ANDROID("Android"),
    IOS("iOS")
    ;
    private final String label;

    Platform(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    private static final EnumEntries<Platform> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Platform> getEntries() {
        return entries;
    }
}
