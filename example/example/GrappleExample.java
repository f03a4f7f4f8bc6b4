/*
 * Builds a one-player world with Steve at the origin and a zombie three blocks ahead along +z,
 * then hands its server to FML and sets up a client world and player under the same name. The mod
 * is started through ExampleMod.init on the client side, so both the server grapple and the key
 * watcher are subscribed. The run then holds Shift+R for six ticks, lets go for two, and taps it
 * once more. Each tick runs the client before the server, because a grapple request the client
 * sends only waits on the server's queue until the next server tick.
 */
package example;

import com.example.examplemod.ExampleMod;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import org.lwjgl.input.Keyboard;

/**
 * Plays the host's part for one grab, hold, throw and cooldown: a single-player game whose player
 * holds Shift+R at a zombie three blocks in front of him, then lets go. Not part of the mod jar.
 */
public final class GrappleExample {
    public static void main(String[] args) {
        WorldServer world = new WorldServer();
        world.func_72838_d(new EntityPlayerMP(world, "Steve"));
        EntityZombie zombie = new EntityZombie(world);
        zombie.func_70107_b(0.0D, 0.0D, 3.0D);
        world.func_72838_d(zombie);
        MinecraftServer server = new MinecraftServer(world);
        FMLCommonHandler.instance().setMinecraftServerInstance(server);
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71441_e = new WorldClient();
        mc.field_71439_g = new EntityClientPlayerMP(mc.field_71441_e, "Steve");
        // Side.CLIENT is what makes ExampleMod register the grapple key watcher as well as the
        // server controller.
        new ExampleMod().init(new FMLInitializationEvent(Side.CLIENT));

        System.out.println("== Shift+R held: grab and hold");
        press(true);
        for (int i = 0; i < 6; i++) tick(mc, server, zombie);
        System.out.println("== Shift+R let go: throw");
        // Letting go of both keys is what the key watcher turns into a release, so the zombie is
        // thrown along Steve's +z look.
        press(false);
        for (int i = 0; i < 2; i++) tick(mc, server, zombie);
        System.out.println("== Shift+R again: cooldown");
        // Only three ticks have passed since the throw, well inside the 60-tick cooldown the
        // controller tests expect, so this start should be refused.
        press(true);
        tick(mc, server, zombie);
        // Lifts the keys so no held state outlives the run.
        press(false);
    }

    private static void press(boolean down) {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, down);
        Keyboard.setKeyDown(Keyboard.KEY_R, down);
    }

    /**
     * Prints after both sides have ticked, so each line shows the effect of this tick's input.
     */
    private static void tick(Minecraft mc, MinecraftServer server, Entity zombie) {
        mc.tick();
        server.tick();
        System.out.println(String.format("zombie at (%.2f, %.2f, %.2f), motion (%.2f, %.2f, %.2f)", zombie.field_70165_t, zombie.field_70163_u,
                zombie.field_70161_v, zombie.field_70159_w, zombie.field_70181_x, zombie.field_70179_y));
    }
}
