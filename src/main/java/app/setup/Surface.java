/*
 * Two surface styles, InsetCards and Embedded, kept in declaration order.
 */
package app.setup;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Surface {
    InsetCards,
    Embedded
    ;
    private static final EnumEntries<Surface> entries = EnumEntriesKt.enumEntries(values());
}
