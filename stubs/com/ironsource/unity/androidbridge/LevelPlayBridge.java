// Stand-in for the LevelPlay Unity plugin's Android bridge (not on a registry): the one bridge object the plugin keeps.
package com.ironsource.unity.androidbridge;

public class LevelPlayBridge {
    private static final LevelPlayBridge INSTANCE = new LevelPlayBridge();

    public static LevelPlayBridge getInstance() {
        return INSTANCE;
    }
}
