// Stand-in for the host: FML's own bus and the running server.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;

import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();
    private MinecraftServer server;

    public static FMLCommonHandler instance() { return INSTANCE; }

    public EventBus bus() { return bus; }

    public MinecraftServer getMinecraftServerInstance() { return server; }

    /** Host: the server started by the game, or null. */
    public void setMinecraftServerInstance(MinecraftServer server) { this.server = server; }
}
