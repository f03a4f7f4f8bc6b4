// Stand-in for the host: a channel from the client to the integrated server of a single-player game.
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

public class SimpleNetworkWrapper {
    private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
    private final Map<Integer, Class<?>> messages = new HashMap<Integer, Class<?>>();
    private final Map<Integer, Class<?>> serverHandlers = new HashMap<Integer, Class<?>>();

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int discriminator, Side side) {
        discriminators.put(message, discriminator);
        messages.put(discriminator, message);
        // Handlers registered for the client side are never stored, so they are never called.
        if (side == Side.SERVER) serverHandlers.put(discriminator, handler);
    }

    @SuppressWarnings("unchecked")
    public void sendToServer(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminators.get(message.getClass()));
        message.toBytes(buf);

        // What follows is the server side reading the packet.
        int discriminator = buf.readUnsignedByte();
        Class<?> handler = serverHandlers.get(discriminator);
        if (handler == null) return;
        try {
            IMessage received = (IMessage) messages.get(discriminator).newInstance();
            received.fromBytes(buf);
            MessageContext ctx = new MessageContext(new NetHandlerPlayServer(serverPlayer()), Side.SERVER);
            ((IMessageHandler<IMessage, IMessage>) handler.newInstance()).onMessage(received, ctx);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static EntityPlayerMP serverPlayer() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        EntityPlayer client = Minecraft.func_71410_x().field_71439_g;
        if (server == null || client == null) return null;
        for (WorldServer world : server.worlds) {
            EntityPlayer player = world.func_72924_a(client.func_70005_c_());
            if (player instanceof EntityPlayerMP) return (EntityPlayerMP) player;
        }
        return null;
    }
}
