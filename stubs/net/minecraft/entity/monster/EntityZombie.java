// Stand-in for the host: a zombie, a mob to aim at.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityZombie extends EntityLivingBase {
    public EntityZombie(World world) { super(world, 20.0F, 0.23D, 3.0D); }

    @Override
    public String func_70005_c_() { return "Zombie"; }
}
