// Stand-in for the host: a thing in a world, its box kept around its position.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class Entity {
    private static int nextEntityId;

    public World field_70170_p;
    public boolean field_70128_L;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public AxisAlignedBB field_70121_D;
    public boolean field_70133_I;
    public float field_70143_R;
    public boolean field_70160_al;
    public boolean field_70122_E;
    public boolean field_70171_ac;
    private final int entityId = nextEntityId++;
    private final UUID uuid = UUID.randomUUID();
    private final NBTTagCompound entityData = new NBTTagCompound();

    public Entity(World world) {
        field_70170_p = world;
        func_70107_b(0.0D, 0.0D, 0.0D);
    }

    public int func_145782_y() { return entityId; }

    public UUID func_110124_au() { return uuid; }

    public String func_70005_c_() { return "generic"; }

    public float func_70047_e() { return field_70131_O * 0.85F; }

    /**
     * Gives null here, while Minecraft's Entity returns the unit vector of its look direction.
     */
    public Vec3 func_70040_Z() { return null; }

    public void func_70024_g(double x, double y, double z) {
        field_70159_w += x;
        field_70181_x += y;
        field_70179_y += z;
        field_70160_al = true;
    }

    public boolean func_70090_H() { return field_70171_ac; }

    /** The stand-in world has no blocks, so no lava. */
    public boolean func_70058_J() { return false; }

    public double func_70068_e(Entity other) {
        double dx = other.field_70165_t - field_70165_t;
        double dy = other.field_70163_u - field_70163_u;
        double dz = other.field_70161_v - field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Host: moves the entity and its box. */
    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        double half = field_70130_N / 2.0F;
        field_70121_D = AxisAlignedBB.func_72330_a(x - half, y, z - half, x + half, y + field_70131_O, z + half);
    }

    public NBTTagCompound getEntityData() { return entityData; }
}
