/*
 * Creative kinds NativeDisplay, HtmlDisplay and NativeVideo; getEntries returns them in
 * declaration order from a list built once.
 */
package io.privonor.wave;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CreativeType2 {
    NativeDisplay,
    HtmlDisplay,
    NativeVideo;

    public static EnumEntries<CreativeType2> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
