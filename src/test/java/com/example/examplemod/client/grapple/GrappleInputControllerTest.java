/*
 * Checks the grapple key watcher through real client and server ticks. Shift with the middle mouse
 * button starts exactly one grapple, and letting go of Shift throws the target. An open screen
 * clears the input latch without sending a release, so keys still held when the screen closes send
 * a fresh start. A request handled with a client-side context starts nothing.
 */
package com.example.examplemod.client.grapple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.GrappleTestBase;
import com.example.examplemod.network.PacketGrappleRequest;

import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.gui.GuiScreen;

import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GrappleInputControllerTest extends GrappleTestBase {
    @Test
    public void shiftAndMiddleMouseSendOneStartAndLettingGoOfShiftSendsRelease() throws Exception {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        Mouse.setButtonDown(2, true);
        // Two client ticks with the keys held; the missing "Already grappling" message below shows
        // the latch sent a single start.
        mc.tick();
        mc.tick();
        // The request waits on the server's task queue until its next tick.
        assertFalse(active(player));
        server.tick();
        assertTrue(active(player) && active(zombie));
        assertFalse(console().contains("Already grappling"));

        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
        mc.tick();
        server.tick();
        assertFalse(active(player) || active(zombie));
        // Steve looks along +z, so the release throws the zombie forward at 1.15.
        assertEquals(1.15D, zombie.field_70179_y, 1.0E-6D);
    }

    @Test
    public void openScreenClearsTheLatchWithoutRelease() throws Exception {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        Keyboard.setKeyDown(Keyboard.KEY_R, true);
        mc.tick();
        server.tick();
        // With a screen open, the keys stay down and no release is sent, which is why the grapple
        // is still active below.
        mc.field_71462_r = new GuiScreen();
        mc.tick();
        server.tick();
        assertTrue(active(player));
        // The keys are still held when the screen closes, so they count as a new START.
        mc.field_71462_r = null;
        mc.tick();
        server.tick();
        assertTrue(console().contains("Already grappling"));
    }

    @Test
    public void packetWithoutServerHandlerIsDropped() {
        // The context is on the client side, so the handler returns null and queues nothing for
        // the following server tick.
        assertNull(new PacketGrappleRequest.Handler().onMessage(new PacketGrappleRequest(), new MessageContext(null, Side.CLIENT)));
        server.tick();
        assertFalse(active(player));
    }
}
