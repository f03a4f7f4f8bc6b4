/*
 * Watches client ticks for Shift held with the middle mouse button or R. Each press and release of
 * that chord becomes a grapple start or release packet sent to the server. register puts one
 * instance on the FML event bus, and a static flag stops repeated calls from subscribing twice. On
 * each end-of-tick pass it checks several client fields and reads keyboard and mouse state. It
 * compares the result with a latch, so a held chord sends start once and letting go sends release
 * once.
 */
package com.example.examplemod.client.grapple;

import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.network.PacketGrappleRequest;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class GrappleInputController {
    private static final boolean DEBUG = true;
    private static boolean registered = false;
    /**
     * True from the tick a start packet is sent until the chord is let go or the client check
     * below fails; it belongs to the instance, while registered is static.
     */
    private boolean triggerLatched = false;

    public static void register() {
        if (registered) return;
        registered = true;
        FMLCommonHandler.instance().bus().register(new GrappleInputController());
        debug("registered client grapple input controller");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so input is polled once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71462_r != null) {
            // Clearing the latch here sends no release packet; the next chord press after the
            // check passes again counts as a fresh start.
            triggerLatched = false;
            return;
        }
        EntityPlayer self = mc.field_71439_g;
        if (self == null || self.field_70128_L) {
            triggerLatched = false;
            return;
        }

        boolean shiftDown = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
        boolean middleDown = Mouse.isButtonDown(2);
        boolean fallbackKeyDown = Keyboard.isKeyDown(Keyboard.KEY_R);
        // Shift must be held together with the middle button or R; Shift alone or R alone gives
        // false.
        boolean triggerDown = shiftDown && (middleDown || fallbackKeyDown);
        // Rising edge: the return skips the release check for this tick, so start and release
        // never go out in the same tick.
        if (triggerDown && !triggerLatched) {
            triggerLatched = true;
            clientStatus(mc, "\u00a7bStart input detected\u00a77 (Shift+MMB / Shift+R)");
            send(PacketGrappleRequest.ACTION_START);
            return;
        }
        // Falling edge: letting go of any key of the chord counts as release, for example lifting
        // Shift while R stays down.
        if (!triggerDown && triggerLatched) {
            triggerLatched = false;
            clientStatus(mc, "\u00a7dRelease input detected\u00a77 (throw)");
            send(PacketGrappleRequest.ACTION_RELEASE);
        }
    }

    private void send(byte action) {
        // A null CHANNEL drops the packet, but the caller has already flipped the latch, so the
        // input is not retried.
        if (HexFracNet.CHANNEL == null) {
            debug("send skipped: HexFracNet.CHANNEL is null");
            return;
        }
        debug("sending grapple packet action=" + actionName(action));
        HexFracNet.CHANNEL.sendToServer(new PacketGrappleRequest(action));
    }

    private static String actionName(byte action) {
        // Any byte other than ACTION_RELEASE is named start.
        return action == PacketGrappleRequest.ACTION_RELEASE ? "release" : "start";
    }

    private static void debug(String msg) {
        if (!DEBUG) return;
        System.out.println("[HexGrapple][ClientInput] " + msg);
        System.err.println("[HexGrapple][ClientInput] " + msg);
    }

    private static void clientStatus(Minecraft mc, String msg) {
        // Chat output appears only while DEBUG is on and for a non-empty message, and any failure
        // from the chat call is swallowed.
        if (!DEBUG || mc == null || mc.field_71439_g == null || msg == null || msg.length() <= 0) return;
        try {
            mc.field_71439_g.func_145747_a(new net.minecraft.util.ChatComponentText("\u00a78[GrappleDbg] \u00a77" + msg));
        } catch (Throwable ignored) {}
    }
}
