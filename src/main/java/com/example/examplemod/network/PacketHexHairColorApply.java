package com.example.examplemod.network;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

/**
 * Client -> Server message registered under id 14. Nothing in this code sends it, so it carries no payload.
 */
public class PacketHexHairColorApply implements IMessage {
    @Override
    public void fromBytes(ByteBuf buf) {}

    @Override
    public void toBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<PacketHexHairColorApply, IMessage> {
        @Override
        public IMessage onMessage(PacketHexHairColorApply msg, MessageContext ctx) { return null; }
    }
}
