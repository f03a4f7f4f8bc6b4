// Stand-in for the host: a world without blocks, holding its loaded entities.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;

public class World {
    public final boolean field_72995_K;
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    protected long totalWorldTime;

    public World(boolean isRemote) { this.field_72995_K = isRemote; }

    public long func_82737_E() { return totalWorldTime; }

    /** Host: adds the entity to the loaded ones. */
    public boolean func_72838_d(Entity entity) {
        // Always adds the entity and gives true, while Forge's spawnEntityInWorld also posts
        // EntityJoinWorldEvent, which can cancel the spawn.
        entity.field_70170_p = this;
        return field_72996_f.add(entity);
    }

    public List func_72872_a(Class type, AxisAlignedBB box) {
        List<Entity> found = new ArrayList<Entity>();
        for (Entity e : field_72996_f) {
            if (type.isInstance(e) && e.field_70121_D.func_72326_a(box)) found.add(e);
        }
        return found;
    }

    public Entity func_73045_a(int id) {
        for (Entity e : field_72996_f) {
            if (e.func_145782_y() == id) return e;
        }
        return null;
    }

    public EntityPlayer func_72924_a(String name) {
        for (Entity e : field_72996_f) {
            if (e instanceof EntityPlayer && e.func_70005_c_().equals(name)) return (EntityPlayer) e;
        }
        return null;
    }

    public void func_72908_a(double x, double y, double z, String sound, float volume, float pitch) {
        // Prints a line instead of playing the sound to nearby players.
        System.out.println("[sound] " + sound + " volume " + volume + " pitch " + pitch + " at " + at(x, y, z));
    }

    protected static String at(double x, double y, double z) {
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }
}
