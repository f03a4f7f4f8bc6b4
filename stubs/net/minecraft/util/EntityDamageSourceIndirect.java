// Stand-in for the host: a hit dealt through another entity, such as an arrow, on its owner's behalf.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    private final Entity direct;

    public EntityDamageSourceIndirect(String damageType, Entity direct, Entity owner) {
        super(damageType, owner);
        this.direct = direct;
    }

    @Override
    public Entity func_76364_f() { return direct; }
}
