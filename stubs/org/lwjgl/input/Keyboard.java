// Stand-in for the host: LWJGL 2's keyboard, whose keys the host presses and lets go.
package org.lwjgl.input;

public class Keyboard {
    public static final int KEY_R = 19;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;
    private static final boolean[] down = new boolean[256];

    public static boolean isKeyDown(int key) { return down[key]; }

    /** Host: presses or lets go of a key. */
    public static void setKeyDown(int key, boolean pressed) { down[key] = pressed; }
}
