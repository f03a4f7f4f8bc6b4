package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Server -> Client message registered under id 8. Nothing in this code sends it, so it carries no payload.
 */
public class PacketBlackCoffinScriptHud implements IMessage {
    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<PacketBlackCoffinScriptHud, IMessage> {
        @Override
        public IMessage onMessage(PacketBlackCoffinScriptHud msg, MessageContext ctx) { return null; }
    }
}
