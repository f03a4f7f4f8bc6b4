package com.example.examplemod;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Before;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Plays the host as the example does: the mod is started once through ExampleMod's init, and each
 * test gets a new single-player game with Steve at the origin looking along +z and a zombie 3
 * blocks in front of him. Console output, chat included, is kept for the test to read.
 */
public abstract class GrappleTestBase {
    private static boolean started;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;
    protected final Minecraft mc = Minecraft.func_71410_x();
    protected WorldServer world;
    protected MinecraftServer server;
    protected EntityPlayerMP player;
    protected EntityZombie zombie;

    @Before
    public void startGame() throws UnsupportedEncodingException {
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
        Keyboard.setKeyDown(Keyboard.KEY_R, false);
        Mouse.setButtonDown(2, false);
        // A client tick without a player clears the input latch an earlier test may have left.
        mc.field_71439_g = null;
        mc.field_71462_r = null;
        mc.tick();
        if (!started) new ExampleMod().init(new FMLInitializationEvent(Side.CLIENT));
        started = true;
        world = new WorldServer();
        player = spawn(new EntityPlayerMP(world, "Steve"), 0.0D, 0.0D);
        zombie = spawn(new EntityZombie(world), 0.0D, 3.0D);
        server = new MinecraftServer(world);
        FMLCommonHandler.instance().setMinecraftServerInstance(server);
        mc.field_71441_e = new WorldClient();
        mc.field_71439_g = new EntityClientPlayerMP(mc.field_71441_e, "Steve");
        console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    protected <T extends EntityLivingBase> T spawn(T entity, double x, double z) {
        entity.func_70107_b(x, 0.0D, z);
        world.func_72838_d(entity);
        return entity;
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    protected String console() throws UnsupportedEncodingException {
        return out.toString("UTF-8");
    }

    protected static NBTTagCompound data(EntityLivingBase entity) {
        return entity.getEntityData();
    }

    protected static boolean active(EntityLivingBase entity) {
        return data(entity).func_74767_n("HexGrappleActive");
    }

    protected static double speed(EntityLivingBase entity) {
        return entity.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
    }
}
