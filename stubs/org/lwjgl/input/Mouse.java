// Stand-in for the host: LWJGL 2's mouse, whose buttons the host presses and lets go.
package org.lwjgl.input;

public class Mouse {
    private static final boolean[] down = new boolean[16];

    public static boolean isButtonDown(int button) { return down[button]; }

    /** Host: presses or lets go of a button. */
    public static void setButtonDown(int button, boolean pressed) { down[button] = pressed; }
}
