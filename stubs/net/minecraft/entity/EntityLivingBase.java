// Stand-in for the host: a living entity with health, attributes and a look direction.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    private final Map<IAttribute, IAttributeInstance> attributes = new HashMap<IAttribute, IAttributeInstance>();
    private final float health;

    public EntityLivingBase(World world, float maxHealth, double movementSpeed, double attackDamage) {
        super(world);
        health = maxHealth;
        attributes.put(SharedMonsterAttributes.field_111267_a, new ModifiableAttributeInstance(maxHealth));
        attributes.put(SharedMonsterAttributes.field_111263_d, new ModifiableAttributeInstance(movementSpeed));
        attributes.put(SharedMonsterAttributes.field_111264_e, new ModifiableAttributeInstance(attackDamage));
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) { return attributes.get(attribute); }

    public float func_110143_aJ() { return health; }

    /** The stand-in world has no blocks, so nothing stands in the way. */
    public boolean func_70685_l(Entity other) { return true; }

    /** Yaw 0 looks along +z and yaw 90 along -x; positive pitch looks down. */
    @Override
    public Vec3 func_70040_Z() {
        double yaw = Math.toRadians(field_70177_z);
        double pitch = Math.toRadians(field_70125_A);
        return Vec3.func_72443_a(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
