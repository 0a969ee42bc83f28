/*
 * Two timing constants, Before and After; entries wraps values() for Kotlin-style enum access.
 */
package app.setup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HookTiming {
    Before,
    After;
    
    private static final EnumEntries<HookTiming> entries = EnumEntriesKt.enumEntries(values());
}
