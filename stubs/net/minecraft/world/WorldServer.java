// Stand-in for the host: the server's world, ticked by the server.
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public class WorldServer extends World {
    public WorldServer() { super(false); }

    public void func_147487_a(String name, double x, double y, double z, int count, double spreadX, double spreadY, double spreadZ, double speed) {
        System.out.println("[particles] " + count + " " + name + " at " + at(x, y, z));
    }

    /** Host: advances the time, updates each living entity, then moves each entity by its motion. */
    public void tick() {
        totalWorldTime++;
        for (int i = 0; i < field_72996_f.size(); i++) {
            Entity e = field_72996_f.get(i);
            if (e instanceof EntityLivingBase) MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent((EntityLivingBase) e));
        }
        for (Entity e : field_72996_f) {
            e.func_70107_b(e.field_70165_t + e.field_70159_w, e.field_70163_u + e.field_70181_x, e.field_70161_v + e.field_70179_y);
        }
    }
}
