// Stand-in for the host: the cause of a hit.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public final String field_76373_n;

    public DamageSource(String damageType) { this.field_76373_n = damageType; }

    /** The entity that dealt the hit directly. */
    public Entity func_76364_f() { return func_76346_g(); }

    /** The entity responsible for the hit. */
    public Entity func_76346_g() { return null; }

    public static DamageSource func_76358_a(EntityLivingBase mob) { return new EntityDamageSource("mob", mob); }

    public static DamageSource func_76365_a(EntityPlayer player) { return new EntityDamageSource("player", player); }
}
