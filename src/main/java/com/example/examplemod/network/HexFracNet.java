package com.example.examplemod.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

/**
 * Registers the mod's custom packet channel and its messages.
 */
public final class HexFracNet {
    private static final String MODID = "hexcolortext";
    /**
     * Stays null until init runs, so senders check it before use.
     */
    public static SimpleNetworkWrapper CHANNEL;

    private HexFracNet() {}

    public static void init() {
        // Later calls keep the first channel and its registrations instead of registering the
        // messages twice.
        if (CHANNEL != null) return;
        // The channel name, here "hexcolortext_frac", must be identical on client and server or no
        // packets will match.
        CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel(MODID + "_frac");

        // Side.SERVER means "handler runs on server"; Side.CLIENT means "handler runs on client".
        CHANNEL.registerMessage(PacketFracturedAction.Handler.class, PacketFracturedAction.class, 0, Side.SERVER);
        // These ids are the discriminators written into every packet. Both sides must map each id
        // to the same class, so add new messages under the next unused id and never renumber
        // existing ones.
        CHANNEL.registerMessage(PacketShadowBurnSync.Handler.class, PacketShadowBurnSync.class, 1, Side.CLIENT);
        CHANNEL.registerMessage(PacketBlackflameSprayFX.Handler.class, PacketBlackflameSprayFX.class, 2, Side.CLIENT);
        CHANNEL.registerMessage(PacketOrbSelect.Handler.class, PacketOrbSelect.class, 3, Side.SERVER);
        CHANNEL.registerMessage(PacketBlackCoffinFX.Handler.class, PacketBlackCoffinFX.class, 4, Side.CLIENT);
        CHANNEL.registerMessage(PacketSolarBeamFX.Handler.class, PacketSolarBeamFX.class, 5, Side.CLIENT);
        CHANNEL.registerMessage(PacketBlackCoffinChargeFX.Handler.class, PacketBlackCoffinChargeFX.class, 6, Side.CLIENT);

        // Black Coffin packets
        CHANNEL.registerMessage(PacketBlackCoffinCastRequest.Handler.class, PacketBlackCoffinCastRequest.class, 7, Side.SERVER);
        CHANNEL.registerMessage(PacketBlackCoffinScriptHud.Handler.class, PacketBlackCoffinScriptHud.class, 8, Side.CLIENT);
        CHANNEL.registerMessage(PacketBlackCoffinKeybindSync.Handler.class, PacketBlackCoffinKeybindSync.class, 9, Side.SERVER);

        CHANNEL.registerMessage(PacketBlackCoffinCooldownSync.Handler.class, PacketBlackCoffinCooldownSync.class, 10, Side.CLIENT);
        CHANNEL.registerMessage(PacketBlackCoffinLevelSync.Handler.class, PacketBlackCoffinLevelSync.class, 11, Side.CLIENT);
        // Hair recolor packets (server -> client): sync color, and open the GUI.
        CHANNEL.registerMessage(PacketHexHairSync.Handler.class, PacketHexHairSync.class, 12, Side.CLIENT);
        CHANNEL.registerMessage(PacketHexHairGuiOpen.Handler.class, PacketHexHairGuiOpen.class, 13, Side.CLIENT);

        // Hair color apply: client -> server.
        CHANNEL.registerMessage(PacketHexHairColorApply.Handler.class, PacketHexHairColorApply.class, 14, Side.SERVER);
        // Hex tail sync: server -> clients.
        CHANNEL.registerMessage(PacketHexTailSync.Handler.class, PacketHexTailSync.class, 15, Side.CLIENT);
        // Inventory-sort request: client -> server.
        CHANNEL.registerMessage(PacketInventorySort.Handler.class, PacketInventorySort.class, 16, Side.SERVER);
        // Universal grapple input: client -> server; the server hands it to HexGrappleController.
        CHANNEL.registerMessage(PacketGrappleRequest.Handler.class, PacketGrappleRequest.class, 17, Side.SERVER);
    }
}
