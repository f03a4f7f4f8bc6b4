package com.example.examplemod;

import com.example.examplemod.client.grapple.GrappleInputController;
import com.example.examplemod.network.HexFracNet;
import com.example.examplemod.server.HexGrappleController;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;

import net.minecraftforge.common.MinecraftForge;

/**
 * The class Forge loads: it opens the packet channel, subscribes the server's grapple and, on the
 * client, the grapple key watcher.
 */
@Mod(modid = "hexcolortext", name = "hexcolortext", version = "1.0")
public class ExampleMod {
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        HexFracNet.init();
        MinecraftForge.EVENT_BUS.register(new HexGrappleController());
        if (event.getSide().isClient()) GrappleInputController.register();
    }
}
