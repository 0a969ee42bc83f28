package app.setup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Platforms with display labels; a label can differ from the constant name, as Ios shows "iOS".
 */
public enum Platform2 {
    Android("Android"),
    Ios("iOS"),
    Flutter("Flutter");
    
    private final String label;
    private static final EnumEntries<Platform2> entries = EnumEntriesKt.enumEntries(values());

    Platform2(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
