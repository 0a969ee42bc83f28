/*
 * Lists the platforms a setup can target, each carrying the label that getLabel returns for it.
 */
package app.setup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Platforms with display labels; a label can differ from the constant name, as Ios shows "iOS".
 */
public enum SetupPlatform {
    Android("Android"),
    Ios("iOS"),
    Flutter("Flutter");
    
    private final String label;
    /**
     * Built from values(), so entries keeps declaration order: Android, Ios, Flutter.
     */
    private static final EnumEntries<SetupPlatform> entries = EnumEntriesKt.enumEntries(values());

    SetupPlatform(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
