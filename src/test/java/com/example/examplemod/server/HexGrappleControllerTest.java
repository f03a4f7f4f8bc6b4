/*
 * Drives the server grapple controller both directly and through server ticks, and pins its
 * numbers. These cover the tags and slowdown on a grab, a hold whose length follows the strength
 * ratio, the throw and the 60-tick cooldown, and melee damage scaling inside the pair. They also
 * cover refusals, target choice, breaks on a form change or multiplier jump, ki drain, the tether,
 * and clearing a stale partner. Every test starts from the base class's Steve at the origin facing
 * +z and a zombie three blocks ahead.
 */
package com.example.examplemod.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.GrappleTestBase;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSourceIndirect;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.Test;

public class HexGrappleControllerTest extends GrappleTestBase {
    /**
     * Posts a 10-point hurt event through Forge's bus and returns the amount left after every
     * subscriber has run, so 5.5 means a factor of 0.55.
     */
    private float hurt(EntityLivingBase victim, DamageSource source) {
        LivingHurtEvent event = new LivingHurtEvent(victim, source, 10.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event.ammount;
    }

    @Test
    public void grabTagsBothSidesAndSlowsThem() throws Exception {
        assertTrue(HexGrappleController.tryStartGrapple(player));
        assertEquals("grappler", data(player).func_74779_i("HexGrappleRole"));
        assertEquals("grappled", data(zombie).func_74779_i("HexGrappleRole"));
        assertEquals("Zombie", data(player).func_74779_i("HexGrapplePartnerName"));
        assertEquals("Steve", data(zombie).func_74779_i("HexGrapplePartnerName"));
        assertTrue(active(player) && active(zombie));
        // Both sides move at 0.65 of their base speed while held: Steve 0.1 gives 0.065, and the
        // zombie 0.23 gives 0.1495.
        assertEquals(0.1D * 0.65D, speed(player), 1.0E-9D);
        assertEquals(0.23D * 0.65D, speed(zombie), 1.0E-9D);
        assertTrue(console().contains("Grabbed §fZombie"));
    }

    @Test
    public void holdCarriesTheTargetToTheHoldPointUntilTimeRunsOut() throws Exception {
        HexGrappleController.tryStartGrapple(player);
        // Strength 1 against the zombie's 3 holds for 80 ticks.
        assertEquals(80L, data(player).func_74763_f("HexGrappleEnd") - world.func_82737_E());
        tick(10);
        // After ten ticks the zombie sits about 1.95 ahead of Steve, and 1.62 − 0.55 − 0.324 =
        // 0.746 above his feet, within 0.15.
        assertEquals(1.95D, zombie.field_70161_v - player.field_70161_v, 0.15D);
        assertEquals(1.62D - 0.55D - 1.8D * 0.18D, zombie.field_70163_u - player.field_70163_u, 0.15D);
        // After 79 ticks the pair still holds; the 80th tick ends it and sets a cooldown ending 60
        // ticks from then.
        tick(69);
        assertTrue(active(player) && active(zombie));
        tick(1);
        assertFalse(active(player) || active(zombie));
        assertEquals(world.func_82737_E() + 60L, data(player).func_74763_f("HexGrappleCooldownEnd"));
        assertTrue(console().contains("Grapple timed out"));
    }

    @Test
    public void releaseThrowsAlongTheLookEndsThePairAndStartsTheCooldown() throws Exception {
        // With yaw 90 the throw goes along -x: -1.15 across, 0.28 up and nothing along z, and both
        // speeds return to base.
        player.field_70177_z = 90.0F; // looking along -x
        zombie.func_70107_b(-3.0D, 0.0D, 0.0D);
        HexGrappleController.tryStartGrapple(player);
        assertTrue(HexGrappleController.tryReleaseGrapple(player));
        assertEquals(-1.15D, zombie.field_70159_w, 1.0E-6D);
        assertEquals(0.28D, zombie.field_70181_x, 1.0E-6D);
        assertEquals(0.0D, zombie.field_70179_y, 1.0E-6D);
        assertFalse(active(player) || active(zombie));
        assertEquals(world.func_82737_E() + 60L, data(player).func_74763_f("HexGrappleCooldownEnd"));
        assertEquals(0.1D, speed(player), 1.0E-9D);
        assertEquals(0.23D, speed(zombie), 1.0E-9D);
        assertTrue(console().contains("Threw §fZombie"));
    }

    @Test
    public void meleeHitsWithinThePairAreScaledAndOtherHitsPass() {
        HexGrappleController.tryStartGrapple(player);
        assertEquals(5.5F, hurt(zombie, DamageSource.func_76365_a(player)), 1.0E-4F);
        // The grappled side at a ratio below 2 (1 against 3) takes the same 0.55.
        assertEquals(5.5F, hurt(player, DamageSource.func_76358_a(zombie)), 1.0E-4F);
        // A hit whose direct source is an arrow entity rather than the partner keeps its full 10.
        Entity arrow = new Entity(world);
        assertEquals(10.0F, hurt(player, new EntityDamageSourceIndirect("arrow", arrow, zombie)), 1.0E-4F);
    }

    @Test
    public void grappledSideHitsFollowTheLiveRatio() {
        HexGrappleController.tryStartGrapple(player);
        // Steve's strength 15 against the zombie's 3 cancels the hit, 12 leaves 1.1 and 6 leaves
        // 3.3 of the 10.
        data(player).func_74768_a("jrmcStrI", 15);
        assertEquals(0.0F, hurt(player, DamageSource.func_76358_a(zombie)), 1.0E-4F);
        data(player).func_74768_a("jrmcStrI", 12);
        assertEquals(1.1F, hurt(player, DamageSource.func_76358_a(zombie)), 1.0E-4F);
        data(player).func_74768_a("jrmcStrI", 6);
        assertEquals(3.3F, hurt(player, DamageSource.func_76358_a(zombie)), 1.0E-4F);
    }

    @Test
    public void startIsRefusedOnCooldownWithoutTargetWhileGrapplingAndForAGrappledTarget() throws Exception {
        // A cooldown end 30 ticks out is reported as 1.5s, at 20 ticks a second.
        data(player).func_74772_a("HexGrappleCooldownEnd", 30L);
        assertFalse(HexGrappleController.tryStartGrapple(player));
        assertTrue(console().contains("On cooldown§7 for §f1.5s"));
        data(player).func_82580_o("HexGrappleCooldownEnd");

        // A zombie behind Steve lies outside his look, so no target is found.
        zombie.func_70107_b(0.0D, 0.0D, -3.0D);
        assertFalse(HexGrappleController.tryStartGrapple(player));
        assertTrue(console().contains("No valid target"));

        zombie.func_70107_b(0.0D, 0.0D, 3.0D);
        assertTrue(HexGrappleController.tryStartGrapple(player));
        assertFalse(HexGrappleController.tryStartGrapple(player));
        assertTrue(console().contains("Already grappling"));

        // Alex stands two blocks past the zombie and faces back at it, but a target already held
        // is refused and keeps Steve as its partner.
        EntityPlayerMP alex = spawn(new EntityPlayerMP(world, "Alex"), 0.0D, 5.0D);
        alex.field_70177_z = 180.0F; // facing the zombie
        assertFalse(HexGrappleController.tryStartGrapple(alex));
        assertEquals("Steve", data(zombie).func_74779_i("HexGrapplePartnerName"));
    }

    @Test
    public void rayHitBeatsABetterScoredFallback() {
        // The zombie five blocks out on the look line wins over a nearer one off to the side.
        zombie.func_70107_b(0.0D, 0.0D, 5.0D);
        EntityZombie near = spawn(new EntityZombie(world), 1.4D, 1.2D);
        assertTrue(HexGrappleController.tryStartGrapple(player));
        assertTrue(active(zombie));
        assertFalse(active(near));
    }

    @Test
    public void holdLengthFollowsTheStrengthRatioFromStatsAndMultiplier() {
        // The root data holds no strength, so the lookup falls back to PlayerPersisted: 3 × 1.5 =
        // 4.5 against 3 gives 140 ticks, not the 80 of ratio 1.
        NBTTagCompound persisted = new NBTTagCompound();
        persisted.func_74768_a("jrmcStrI", 3);
        data(player).func_74782_a("PlayerPersisted", persisted);
        data(player).func_74780_a("HexCurrentMulti", 1.5D);
        HexGrappleController.tryStartGrapple(player);
        // 3 x 1.5 against the zombie's 3 is a ratio of 1.5.
        assertEquals(140L, data(player).func_74763_f("HexGrappleEnd") - world.func_82737_E());
    }

    @Test
    public void formChangeOrMultiplierBurstBreaksThePair() throws Exception {
        HexGrappleController.tryStartGrapple(player);
        // A form state appearing mid-hold breaks the pair on the next tick.
        data(player).func_74768_a("jrmcState", 2);
        tick(1);
        assertFalse(active(player) || active(zombie));
        assertTrue(console().contains("broken by burst"));

        // The form tag and the cooldown set by the break are removed so a new grab can start.
        data(player).func_82580_o("jrmcState");
        data(player).func_82580_o("HexGrappleCooldownEnd");
        data(player).func_74780_a("HexCurrentMulti", 1.2D);
        assertTrue(HexGrappleController.tryStartGrapple(player));
        // From 1.2 the pair breaks at 1.2 x 1.15 = 1.38, not at 1.25.
        data(player).func_74780_a("HexCurrentMulti", 1.3D);
        // 1.3 stays under the 1.38 limit, so the pair holds; 1.4 passes it and breaks the pair.
        tick(1);
        assertTrue(active(player));
        data(player).func_74780_a("HexCurrentMulti", 1.4D);
        tick(1);
        assertFalse(active(player) || active(zombie));
    }

    @Test
    public void kiDrainsEveryTenTicksWithItsMinimums() {
        // With the zombie gone, Alex at z=3 becomes the target, so both sides carry ki values.
        world.field_72996_f.remove(zombie);
        EntityPlayerMP alex = spawn(new EntityPlayerMP(world, "Alex"), 0.0D, 3.0D);
        for (EntityPlayerMP p : new EntityPlayerMP[]{player, alex}) {
            data(p).func_74768_a("jrmcEnrgy", 1000);
            data(p).func_74768_a("jrmcEnrgyF", 2000);
        }
        HexGrappleController.tryStartGrapple(player);
        // After the tenth tick Steve has lost 5 and Alex 8; one more tick drains the same amounts
        // again.
        tick(10);
        assertEquals(995, data(player).func_74762_e("jrmcEnrgy"));
        assertEquals(992, data(alex).func_74762_e("jrmcEnrgy"));
        tick(1);
        assertEquals(990, data(player).func_74762_e("jrmcEnrgy"));
        assertEquals(984, data(alex).func_74762_e("jrmcEnrgy"));
    }

    @Test
    public void tetherPullsAGrapplerTowardATargetMoreThanTwoBlocksAway() {
        // The zombie starts three blocks away, so a single tick already gives Steve positive
        // motion along +z toward it.
        HexGrappleController.tryStartGrapple(player);
        tick(1);
        assertTrue(player.field_70179_y > 0.0D);
    }

    @Test
    public void grappledEntityIsClearedWhenItsPartnerGrapplesAnother() {
        HexGrappleController.tryStartGrapple(player);
        // Clearing Steve's own flag lets him grab again while the zombie still holds its grappled
        // tags.
        data(player).func_82580_o("HexGrappleActive");
        EntityPlayerMP alex = spawn(new EntityPlayerMP(world, "Alex"), 0.0D, 2.0D);
        assertTrue(HexGrappleController.tryStartGrapple(player));
        assertTrue(active(alex));
        // On the next tick the zombie, whose partner now holds Alex, loses its flag and gets its
        // base speed of 0.23 back.
        tick(1);
        assertFalse(active(zombie));
        assertEquals(0.23D, speed(zombie), 1.0E-9D);
    }
}
