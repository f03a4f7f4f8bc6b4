/*
 * Carries one action byte from client to server, where it is passed to HexGrappleController's
 * start or release method for the sending player. The handler gets the player from the server
 * handler and drops the packet if there is none. It then looks up a scheduling method on the
 * server by reflection: two method names that take a Runnable, then addScheduledTask with a
 * Callable. If none is found or reflection throws, handle runs on the calling thread. With DEBUG
 * on, every received packet also prints console lines and sends a chat message.
 */
package com.example.examplemod.network;

import com.example.examplemod.server.HexGrappleController;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Client -> Server request for universal grapple start/release.
 *
 * This packet does NOT apply grapple directly. It only forwards the input
 * to HexGrappleController on the server.
 */
public class PacketGrappleRequest implements IMessage {
    private static final boolean DEBUG = true;
    /**
     * The default constructor uses ACTION_START, and fromBytes overwrites it when decoding.
     */
    public static final byte ACTION_START = 0;
    public static final byte ACTION_RELEASE = 1;

    private byte action;

    public PacketGrappleRequest() { this(ACTION_START); }
    public PacketGrappleRequest(byte action) { this.action = action; }

    public byte getAction() { return action; }

    @Override
    public void fromBytes(ByteBuf buf) { this.action = buf.readByte(); }

    @Override
    public void toBytes(ByteBuf buf) { buf.writeByte(action); }

    public static class Handler implements IMessageHandler<PacketGrappleRequest, IMessage> {
        @Override
        public IMessage onMessage(final PacketGrappleRequest msg, MessageContext ctx) {
            // The player comes from field_147369_b of the server handler; a null ctx or handler
            // leaves it null and the packet is dropped.
            final EntityPlayerMP player = ctx != null && ctx.getServerHandler() != null
                    ? ctx.getServerHandler().field_147369_b
                    : null;
            if (player == null) {
                debug("dropped packet: player was null");
                return null;
            }

            // The debug chat and console line are sent on the receiving thread, before any
            // scheduling.
            sendDebugChat(player, "\u00a7ePacket recv\u00a77 -> \u00a7f" + actionName(msg.getAction()));
            debug("received packet action=" + actionName(msg.getAction()) + " for player=" + player.func_70005_c_());

            try {
                Object server = FMLCommonHandler.instance().getMinecraftServerInstance();
                if (server != null) {
                    java.lang.reflect.Method m = null;
                    // addScheduledTask is tried first, then func_152344_a, each with a Runnable; a
                    // failed lookup is swallowed so the next one can be tried.
                    try { m = server.getClass().getMethod("addScheduledTask", Runnable.class); } catch (Throwable ignored) {}
                    if (m == null) {
                        try { m = server.getClass().getMethod("func_152344_a", Runnable.class); } catch (Throwable ignored) {}
                    }
                    if (m != null) {
                        // The task captures the final player and msg, and the action byte is read
                        // only when the scheduled task runs.
                        m.invoke(server, new Runnable() { @Override public void run() { handle(player, msg.getAction()); } });
                        return null;
                    }
                    // Reached only when neither Runnable method was found; the Callable form of
                    // addScheduledTask is the last scheduling option.
                    try { m = server.getClass().getMethod("addScheduledTask", java.util.concurrent.Callable.class); } catch (Throwable ignored) {}
                    if (m != null) {
                        m.invoke(server, new java.util.concurrent.Callable<Object>() { @Override public Object call() { handle(player, msg.getAction()); return null; } });
                        return null;
                    }
                }
            } catch (Throwable ignored) {}

            // Fallback when no scheduling method is available: handle on the current thread.
            handle(player, msg.getAction());
            return null;
        }

        private static void handle(EntityPlayerMP player, byte action) {
            debug("handling action=" + actionName(action) + " for player=" + (player == null ? "null" : player.func_70005_c_()));
            // Any byte other than ACTION_RELEASE, including unknown values, starts a grapple.
            if (action == PacketGrappleRequest.ACTION_RELEASE) HexGrappleController.tryReleaseGrapple(player);
            else HexGrappleController.tryStartGrapple(player);
        }

        private static void debug(String msg) {
            if (!DEBUG) return;
            System.out.println("[HexGrapple][Packet] " + msg);
            System.err.println("[HexGrapple][Packet] " + msg);
        }

        private static void sendDebugChat(EntityPlayerMP player, String msg) {
            // Chat failures are swallowed so debug output cannot stop the action from being
            // handled.
            if (!DEBUG || player == null || msg == null || msg.length() <= 0) return;
            try { player.func_145747_a(new net.minecraft.util.ChatComponentText("\u00a78[GrappleDbg] \u00a77" + msg)); }
            catch (Throwable ignored) {}
        }

        private static String actionName(byte action) {
            return action == PacketGrappleRequest.ACTION_RELEASE ? "release" : "start";
        }
    }
}
