/*
 * Runs a server-side grab-and-throw mechanic in which a player holds a living entity in front of
 * them, keeping all pair state as tags in each entity's custom NBT data. tryStartGrapple picks a
 * target, writes matching grappler and grappled tags on both sides and adds a movement slow. From
 * then on onLivingUpdate drives the grappler's side through tickPair, which re-validates the pair,
 * ends it on timeout or a state or multiplier jump, drags the held entity toward a point ahead of
 * the grappler and drains ki at intervals. tryReleaseGrapple throws the target and clears both
 * sides, stamping a cooldown on the grappler only, while onLivingHurt scales melee damage traded
 * inside a live pair.
 */
package com.example.examplemod.server;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Server-side grapple implementation.
 * <p>
 * Notes:
 * - Grapple state for both the grappler and the grappled entity lives in the entity's custom NBT data.
 * - Logs debug output for every start, release, tick break and target search.
 * - Particle, sound, chat and reflection calls swallow their exceptions.
 */
public final class HexGrappleController {
    /**
     * Gates debug(); while it is true every debug call prints one line to standard output,
     * including one per candidate search result.
     */
    private static final boolean DEBUG = true;
    // When false, players in creative mode cannot be grabbed.
    private static final boolean ALLOW_CREATIVE_GRAPPLE = true;

    /**
     * Name of a nested compound inside the entity data, created on demand by
     * getOrCreatePlayerPersisted and used as the second place to look for state and ki keys.
     */
    private static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    /**
     * applyState writes these pair keys and clearState removes them together; TAG_COOLDOWN_END is
     * the only key clearState writes instead of removing, so a cooldown outlives the grapple it
     * came from.
     */
    private static final String TAG_ACTIVE = "HexGrappleActive";
    private static final String TAG_ROLE = "HexGrappleRole";
    private static final String TAG_PARTNER_NAME = "HexGrapplePartnerName";
    private static final String TAG_PARTNER_ID = "HexGrapplePartnerId";
    private static final String TAG_PARTNER_UUID = "HexGrapplePartnerUuid";
    private static final String TAG_END = "HexGrappleEnd";
    /**
     * Absolute world time, on the same clock as serverNow, before which tryStartGrapple refuses to
     * start.
     */
    private static final String TAG_COOLDOWN_END = "HexGrappleCooldownEnd";
    private static final String TAG_START_RATIO = "HexGrappleStartRatio";
    private static final String TAG_START_MULTI = "HexGrappleStartMulti";
    /**
     * TAG_START_STATE and TAG_START_MULTI hold the grappler's snapshot taken at grab time, which
     * likelyBurstBreak compares against live values each tick; only the grappler side keeps them.
     */
    private static final String TAG_START_STATE = "HexGrappleStartState";
    /**
     * World time of the last ki drain. applyState resets it to 0, so the first tickPair after a
     * grab drains immediately.
     */
    private static final String TAG_LAST_DRAIN = "HexGrappleLastDrain";

    /**
     * Only the grappler side runs tickPair; an entity with the grappled role just checks that its
     * partner still points back at it.
     */
    private static final String ROLE_GRAPPLER = "grappler";
    private static final String ROLE_GRAPPLED = "grappled";

    /**
     * Length of the look ray and the maximum centre distance for candidates; the squared copy lets
     * the per-candidate range check skip a square root.
     */
    private static final double ACTIVATE_RANGE = 6.0D;
    private static final double ACTIVATE_RANGE_SQ = ACTIVATE_RANGE * ACTIVATE_RANGE;
    /**
     * Each candidate's box is grown by this much on every side before the ray test, so a ray that
     * narrowly misses still counts as a hit.
     */
    private static final double TARGET_BOX_EXPAND = 0.45D;
    /**
     * Minimum cosine between the look vector and the direction to a fallback candidate, roughly 70
     * degrees off the look direction; it is waived within 1.5 blocks.
     */
    private static final double TARGET_FALLBACK_DOT = 0.35D;

    /**
     * No tether pull within 2 blocks; the pull then grows linearly and reaches the full
     * TETHER_PULL at 5 blocks, for example 3.5 blocks gives half strength, 0.0225 per tick.
     */
    private static final double TETHER_SOFT_DISTANCE = 2.0D;
    private static final double TETHER_BREAK_DISTANCE = 5.0D;
    private static final double TETHER_BREAK_DISTANCE_SQ = TETHER_BREAK_DISTANCE * TETHER_BREAK_DISTANCE;
    private static final double TETHER_PULL = 0.045D;

    /**
     * The hold point sits HOLD_DISTANCE ahead along the horizontal look components and HOLD_HEIGHT
     * below eye level, lowered further by a share of the target's height in moveHeldTarget.
     */
    private static final double HOLD_DISTANCE = 1.95D;
    private static final double HOLD_HEIGHT = 0.55D;
    /**
     * Throw speed grows with strength ratio above 1; at ratio 3 power is 1.15 + 2 * 0.18 = 1.51
     * and lift is 0.28 + 2 * 0.05 = 0.38, and the bonus caps take over near ratio 5.44 for power
     * and 5.4 for lift.
     */
    private static final double THROW_POWER_BASE = 1.15D;
    private static final double THROW_POWER_RATIO = 0.18D;
    private static final double THROW_POWER_MAX_BONUS = 0.80D;
    private static final double THROW_UP_BASE = 0.28D;
    private static final double THROW_UP_RATIO = 0.05D;
    private static final double THROW_UP_MAX_BONUS = 0.22D;
    /**
     * Per tick the wanted velocity is this fraction of the offset to the hold point, capped by the
     * MAX values; HOLD_BLEND is the weight given to that wanted velocity, and HOLD_NEAR_DAMP
     * applies within about 0.45 blocks.
     */
    private static final double HOLD_PULL_XZ = 0.58D;
    private static final double HOLD_PULL_Y = 0.48D;
    private static final double HOLD_MAX_XZ = 1.20D;
    private static final double HOLD_MAX_Y = 0.95D;
    private static final double HOLD_BLEND = 0.78D;
    private static final double HOLD_NEAR_DAMP = 0.30D;
    /**
     * Hold particles appear on ticks whose world time is a multiple of this value, so every fifth
     * tick.
     */
    private static final int HOLD_INDICATOR_INTERVAL = 5;

    /**
     * Bounds applied after the table lookup in durationFromRatio; durations and cooldowns are in
     * ticks, and the cooldown message divides by 20 to show seconds.
     */
    private static final int MIN_DURATION_TICKS = 60;
    private static final int MAX_DURATION_TICKS = 200;
    private static final int COOLDOWN_TICKS = 60;
    private static final int KI_DRAIN_INTERVAL_TICKS = 10;
    /**
     * Every melee hit between partners is scaled by GRAPPLE_DAMAGE_MULT; a grappled attacker also
     * gets a retaliation factor, so ratio 3 gives 0.55 * 0.60 = 0.33 and ratio 4.5 gives 0.11.
     */
    private static final float GRAPPLE_DAMAGE_MULT = 0.55F;
    private static final float RETALIATE_MID_MULT = 0.60F;
    private static final float RETALIATE_HEAVY_MULT = 0.20F;
    /**
     * Active entities lose 10 percent of upward motion each tick. A grapple breaks when the live
     * multiplier reaches max(1.25, start * 1.15), so a start of 1 breaks at 1.25 and a start of 2
     * at 2.3.
     */
    private static final double JUMP_ASCENT_DAMP = 0.90D;
    private static final double KAIOKEN_BREAK_MULTI_RATIO = 1.15D;
    private static final double KAIOKEN_BREAK_MULTI_MIN = 1.25D;

    /**
     * A fixed UUID lets the same modifier be found and removed later. Operation 2 with -0.35
     * scales the final movement value by 0.65.
     */
    private static final UUID MOVE_SLOW_UUID = UUID.fromString("2f79a9a0-1f28-43ae-bef4-c818cd6f067b");
    private static final String MOVE_SLOW_NAME = "HexGrappleMoveSlow";
    private static final double MOVE_SLOW_MULT = -0.35D;

    /**
     * Each list is tried in order and the first key that yields a value wins.
     */
    private static final String[] DBC_KI_CUR_KEYS = new String[]{"jrmcEnrgy", "jrmcEnrgyCur", "jrmcEnrgyc", "jrmcKi", "jrmcKiCur", "jrmcKiC"};
    private static final String[] DBC_KI_MAX_KEYS = new String[]{"jrmcEnrgyF", "jrmcEnrgyMax", "jrmcEnrgyM", "jrmcKiF", "jrmcKiMax", "jrmcKiM"};
    private static final String[] DBC_STATE_KEYS = new String[]{"jrmcState"};

    /**
     * Shared cache for the reflected helper methods; both stay null when the class or a matching
     * signature is absent.
     */
    private static boolean lookedUpJrm = false;
    private static Method jrmGetInt = null;
    private static Method jrmSetInt = null;

    public HexGrappleController() {
        debug("controller constructed / event bus registration instance created");
    }

    public static boolean tryStartGrapple(EntityPlayerMP grappler) {
        // Checks run in order: server context, alive, not already grappling, cooldown, target
        // found, target free; each failure returns false before any tag is written.
        if (grappler == null || grappler.field_70170_p == null || grappler.field_70170_p.field_72995_K) {
            debug("start rejected: bad world/player context");
            return false;
        }
        if (grappler.field_70128_L) {
            debug("start rejected: player dead " + entityLabel(grappler));
            return false;
        }
        debug("start requested by " + entityLabel(grappler));
        NBTTagCompound data = grappler.getEntityData();
        // Both the grapple end and the cooldown end are absolute values on this world clock.
        long now = serverNow(grappler.field_70170_p);
        if (isActive(data)) {
            debug("start rejected: already active for " + entityLabel(grappler));
            sendStatus(grappler, "§eAlready grappling§7. Release §fShift+MMB§7 / §fShift+R§7 to throw.");
            return false;
        }
        if (!cooldownReady(data, now)) {
            // For example 30 ticks left shows as "1.5s"; max with 0 stops a negative from reaching
            // the message.
            long ticksLeft = Math.max(0L, data.func_74763_f(TAG_COOLDOWN_END) - now);
            double seconds = ticksLeft / 20.0D;
            debug("start rejected: cooldown " + formatOneDecimal(seconds) + "s for " + entityLabel(grappler));
            sendStatus(grappler, "§cOn cooldown§7 for §f" + formatOneDecimal(seconds) + "s§7.");
            return false;
        }
        EntityLivingBase target = findBestTarget(grappler);
        if (target == null) {
            debug("start rejected: no valid target for " + entityLabel(grappler));
            sendStatus(grappler, "§cNo valid target§7 in front of you. Aim at a player, mob, NPC, or DBC entity.");
            return false;
        }
        // isTargetable already skips active entities, so this repeats that check on the returned
        // target.
        if (isActive(target.getEntityData())) {
            debug("start rejected: target already active " + entityLabel(target));
            sendStatus(grappler, "§eTarget is already grappled§7.");
            return false;
        }

        // The ratio is grappler strength over target strength; for example 1.3 falls in the third
        // band and gives 140 ticks.
        double ratio = strengthRatio(grappler, target);
        int durationTicks = durationFromRatio(ratio);
        long end = now + durationTicks;
        // State and multiplier are snapshotted only for the grappler; the zeros passed for the
        // target are discarded because applyState removes those keys for the grappled role.
        int grapplerState = readStateSafe(grappler);
        double grapplerMulti = readMultiSafe(grappler);

        // Both sides get the same end time and each records the other's id, UUID and name, which
        // isValidPair later needs in both directions.
        applyState(grappler, ROLE_GRAPPLER, target, end, ratio, grapplerState, grapplerMulti);
        applyState(target, ROLE_GRAPPLED, grappler, end, ratio, 0, 0.0D);

        ensureMoveSlowModifier(grappler, true);
        ensureMoveSlowModifier(target, true);

        // One hold step runs right away, so the target starts moving on the grab tick itself.
        moveHeldTarget(grappler, target);
        emitGrabBurst(target);
        emitGrabBurst(grappler);
        playGrabSound(grappler, target);

        debug("start success: " + entityLabel(grappler) + " grabbed " + entityLabel(target) + " ratio=" + formatOneDecimal(ratio) + " durationTicks=" + durationTicks);
        sendStatus(grappler, "§aGrabbed §f" + target.func_70005_c_() + "§a [§f" + shortType(target) + "§a]§7. Release §fShift+MMB§7 / §fShift+R§7 to throw.");
        return true;
    }

    public static boolean tryReleaseGrapple(EntityPlayerMP grappler) {
        if (grappler == null || grappler.field_70170_p == null || grappler.field_70170_p.field_72995_K) {
            debug("release rejected: bad world/player context");
            return false;
        }
        debug("release requested by " + entityLabel(grappler));
        NBTTagCompound data = grappler.getEntityData();
        // Only an entity holding the grappler role can release; a grappled player calling this
        // gets false.
        if (!isActive(data) || !ROLE_GRAPPLER.equals(data.func_74779_i(TAG_ROLE))) {
            debug("release ignored: no active grapple for " + entityLabel(grappler));
            return false;
        }
        long now = serverNow(grappler.field_70170_p);
        EntityLivingBase target = resolvePartner(grappler);
        if (!isValidPair(grappler, target)) {
            debug("release fallback end: invalid pair for " + entityLabel(grappler));
            // A broken pair is still cleared on both sides and the grappler still gets the
            // cooldown, but the call reports false.
            endPair(grappler, target, now, true);
            sendStatus(grappler, "§7Grapple ended.");
            return false;
        }
        String targetName = target.func_70005_c_();
        // The throw velocity is set before endPair, and clearing the tags afterwards stops the
        // next update from pulling the target back to the hold point.
        throwHeldTarget(grappler, target);
        emitThrowBurst(target);
        playThrowSound(grappler, target);
        debug("release success: " + entityLabel(grappler) + " threw " + entityLabel(target));
        endPair(grappler, target, now, true);
        sendStatus(grappler, "§bThrew §f" + targetName + "§b.");
        return true;
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        // Runs for every living entity each tick on the server side.
        if (event == null || event.entityLiving == null) return;
        EntityLivingBase living = event.entityLiving;
        World world = living.field_70170_p;
        if (world == null || world.field_72995_K) return;
        NBTTagCompound data = living.getEntityData();
        boolean active = isActive(data);
        // Called before the active check, so any entity lacking the active tag loses the slow
        // modifier on its next update.
        ensureMoveSlowModifier(living, active);
        if (!active) return;
        // Jump damping applies to both sides of a pair.
        dampJump(living);
        String role = data.func_74779_i(TAG_ROLE);
        if (!ROLE_GRAPPLER.equals(role)) {
            EntityLivingBase partner = resolvePartner(living);
            // If the partner is missing, inactive or grappling someone else, only this entity's
            // tags are cleared. The partner's own lookup must come back to this entity, since a name
            // match alone also fits another mob of the same type.
            if (partner == null || !isActive(partner.getEntityData()) || resolvePartner(partner) != living) {
                clearState(living, 0L);
            }
            return;
        }
        // tickPair needs a player, so a grappler tag found on a non-player is cleared.
        if (!(living instanceof EntityPlayer)) {
            clearState(living, 0L);
            return;
        }
        tickPair((EntityPlayer) living, serverNow(world));
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Scales the damage only when a living attacker other than the victim lands a melee-like
        // hit and the two are an active pair pointing at each other.
        if (event == null || event.entityLiving == null || event.source == null) return;
        EntityLivingBase victim = event.entityLiving;
        if (victim.field_70170_p == null || victim.field_70170_p.field_72995_K) return;
        EntityLivingBase attacker = resolveAttackingLiving(event.source);
        if (attacker == null || attacker == victim) return;
        if (!isDirectMeleeLike(event.source, attacker)) return;
        if (!areActiveGrapplePair(attacker, victim)) return;

        float mult = GRAPPLE_DAMAGE_MULT;
        // Only hits from the grappled side get the retaliation factor, with the ratio recomputed
        // live so strength changes during the hold count.
        if (isRole(attacker, ROLE_GRAPPLED)) {
            double liveRatio = strengthRatio(resolveGrappler(attacker, victim), resolveGrappled(attacker, victim));
            // At ratio 5 or more a grappled attacker deals no damage at all.
            if (liveRatio >= 5.0D) {
                event.ammount = 0.0F;
                return;
            }
            if (liveRatio >= 4.0D) {
                mult *= RETALIATE_HEAVY_MULT;
            } else if (liveRatio >= 2.0D) {
                mult *= RETALIATE_MID_MULT;
            }
        }
        if (mult <= 0.0F) {
            event.ammount = 0.0F;
            return;
        }
        // For example a 10 damage hit by the grappler lands as 5.5.
        event.ammount = event.ammount * mult;
    }


    /**
     * Prefers the entity returned by func_76364_f and falls back to func_76346_g, returning null
     * when neither is living.
     */
    private static EntityLivingBase resolveAttackingLiving(DamageSource source) {
        if (source == null) return null;
        Entity direct = source.func_76364_f();
        if (direct instanceof EntityLivingBase) return (EntityLivingBase) direct;
        Entity owner = source.func_76346_g();
        if (owner instanceof EntityLivingBase) return (EntityLivingBase) owner;
        return null;
    }

    /**
     * True when the source's func_76364_f entity is the attacker itself, or when the damage type
     * string is "player" or "mob".
     */
    private static boolean isDirectMeleeLike(DamageSource source, EntityLivingBase attacker) {
        if (source == null || attacker == null) return false;
        Entity direct = source.func_76364_f();
        if (direct == attacker) return true;
        String type = source.field_76373_n;
        if ("player".equals(type) || "mob".equals(type)) return true;
        return false;
    }

    private static boolean areActiveGrapplePair(EntityLivingBase a, EntityLivingBase b) {
        return a != null && b != null && isActive(a.getEntityData()) && isActive(b.getEntityData()) && samePartner(a, b) && samePartner(b, a);
    }
    private static boolean isRole(EntityLivingBase living, String role) {
        return living != null && role.equals(living.getEntityData().func_74779_i(TAG_ROLE));
    }

    /**
     * If neither side carries the grappler role it falls back to a, while resolveGrappled then
     * falls back to b, so the two lookups still give different entities.
     */
    private static EntityLivingBase resolveGrappler(EntityLivingBase a, EntityLivingBase b) {
        if (isRole(a, ROLE_GRAPPLER)) return a;
        if (isRole(b, ROLE_GRAPPLER)) return b;
        return a;
    }

    private static EntityLivingBase resolveGrappled(EntityLivingBase a, EntityLivingBase b) {
        if (isRole(a, ROLE_GRAPPLED)) return a;
        if (isRole(b, ROLE_GRAPPLED)) return b;
        return b;
    }

    private static void tickPair(EntityPlayer grappler, long now) {
        // Order matters: validation, then the burst check, then the timeout, and only then
        // movement and drain, so no motion is applied on a tick that ends the pair.
        if (grappler == null || grappler.field_70170_p == null) return;
        EntityLivingBase target = resolvePartner(grappler);
        if (!isValidPair(grappler, target)) {
            endPair(grappler, target, now, true);
            return;
        }
        NBTTagCompound gData = grappler.getEntityData();
        NBTTagCompound tData = target.getEntityData();
        if (likelyBurstBreak(grappler, gData)) {
            debug("pair broken by burst/form change: " + entityLabel(grappler) + " vs " + entityLabel(target));
            endPair(grappler, target, now, true);
            sendStatus(grappler, "§7Grapple broken by burst / form change.");
            return;
        }
        long end = gData.func_74763_f(TAG_END);
        // An end of 0 or less never times out.
        if (end > 0L && now >= end) {
            debug("pair timed out: " + entityLabel(grappler) + " vs " + entityLabel(target));
            endPair(grappler, target, now, true);
            sendStatus(grappler, "§7Grapple timed out.");
            return;
        }
        moveHeldTarget(grappler, target);
        // The tether runs after the hold step and works on the squared distance reported by
        // func_70068_e.
        applyTetherPull(grappler, target, grappler.func_70068_e(target));
        if ((now % HOLD_INDICATOR_INTERVAL) == 0L) {
            emitHoldIndicator(target);
        }
        long lastDrain = gData.func_74763_f(TAG_LAST_DRAIN);
        // Drains every 10 ticks. With a max of 10000 the grappler loses 15 and a player target 25;
        // with a max of 2000 the grappler's 0.15 percent rounds to 3, so the minimum of 5 applies.
        if (lastDrain <= 0L || (now - lastDrain) >= KI_DRAIN_INTERVAL_TICKS) {
            drainKiSoft(grappler, 0.0015F, 5);
            if (target instanceof EntityPlayer) {
                drainKiSoft((EntityPlayer) target, 0.0025F, 8);
            }
            // Both sides record the drain time, but only the grappler's stamp is read to decide
            // the next drain.
            gData.func_74772_a(TAG_LAST_DRAIN, now);
            tData.func_74772_a(TAG_LAST_DRAIN, now);
        }
    }

    private static void applyState(EntityLivingBase entity, String role, EntityLivingBase partner, long end, double startRatio, int startState, double startMulti) {
        NBTTagCompound data = entity.getEntityData();
        data.func_74757_a(TAG_ACTIVE, true);
        data.func_74778_a(TAG_ROLE, role);
        data.func_74778_a(TAG_PARTNER_NAME, partner.func_70005_c_());
        data.func_74768_a(TAG_PARTNER_ID, partner.func_145782_y());
        data.func_74778_a(TAG_PARTNER_UUID, safeUuid(partner));
        data.func_74772_a(TAG_END, end);
        data.func_74780_a(TAG_START_RATIO, startRatio);
        data.func_74772_a(TAG_LAST_DRAIN, 0L);
        if (ROLE_GRAPPLER.equals(role)) {
            data.func_74768_a(TAG_START_STATE, startState);
            // The multiplier is stored as at least 1, matching the floor that likelyBurstBreak and
            // readMultiSafe use.
            data.func_74780_a(TAG_START_MULTI, Math.max(1.0D, startMulti));
        } else {
            data.func_82580_o(TAG_START_STATE);
            data.func_82580_o(TAG_START_MULTI);
        }
    }

    /**
     * Only the grappler gets a new cooldown; passing 0 to clearState leaves the target's existing
     * cooldown key untouched.
     */
    private static void endPair(EntityLivingBase grappler, EntityLivingBase target, long now, boolean stampCooldown) {
        if (grappler != null) clearState(grappler, stampCooldown ? now + COOLDOWN_TICKS : 0L);
        if (target != null) clearState(target, 0L);
    }

    private static void clearState(EntityLivingBase living, long cooldownEnd) {
        if (living == null) return;
        NBTTagCompound data = living.getEntityData();
        data.func_82580_o(TAG_ACTIVE);
        data.func_82580_o(TAG_ROLE);
        data.func_82580_o(TAG_PARTNER_NAME);
        data.func_82580_o(TAG_PARTNER_ID);
        data.func_82580_o(TAG_PARTNER_UUID);
        data.func_82580_o(TAG_END);
        data.func_82580_o(TAG_START_RATIO);
        data.func_82580_o(TAG_START_STATE);
        data.func_82580_o(TAG_START_MULTI);
        data.func_82580_o(TAG_LAST_DRAIN);
        if (cooldownEnd > 0L) data.func_74772_a(TAG_COOLDOWN_END, cooldownEnd);
        // The slow modifier is removed here as well, not just by the next onLivingUpdate.
        removeMoveSlowModifier(living);
    }

    // Prefers entities hit by the look ray; otherwise picks the best-scored entity roughly in front.
    private static EntityLivingBase findBestTarget(EntityPlayerMP grappler) {
        if (grappler == null || grappler.field_70170_p == null) return null;
        Vec3 look = grappler.func_70040_Z();
        if (look == null) look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        Vec3 eye = eyePos(grappler);
        Vec3 end = eye.func_72441_c(look.field_72450_a * ACTIVATE_RANGE, look.field_72448_b * ACTIVATE_RANGE, look.field_72449_c * ACTIVATE_RANGE);
        // The search box is derived from the grappler's box using the look vector scaled by the
        // range, padded 1.75 sideways and 2.5 vertically; candidates are then filtered
        // individually.
        AxisAlignedBB box = grappler.field_70121_D.func_72321_a(look.field_72450_a * ACTIVATE_RANGE, look.field_72448_b * ACTIVATE_RANGE, look.field_72449_c * ACTIVATE_RANGE).func_72314_b(1.75D, 2.5D, 1.75D);
        List list = grappler.field_70170_p.func_72872_a(EntityLivingBase.class, box);
        if (list == null || list.isEmpty()) {
            debug("best target search found nothing: entity list empty");
            return null;
        }
        EntityLivingBase bestRay = null;
        double bestRayDistSq = Double.MAX_VALUE;
        EntityLivingBase bestFallback = null;
        double bestFallbackScore = -9999.0D;
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (!(obj instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) obj;
            // Candidates must pass isTargetable and func_70685_l before any geometry is checked.
            if (!isTargetable(grappler, living)) continue;
            if (!grappler.func_70685_l(living)) continue;
            // Distances are measured from the grappler's eye to the candidate's mid-height, that
            // is feet plus half of field_70131_O.
            double centerX = living.field_70165_t;
            double centerY = living.field_70163_u + (living.field_70131_O * 0.5D);
            double centerZ = living.field_70161_v;
            double relX = centerX - grappler.field_70165_t;
            double relY = centerY - (grappler.field_70163_u + grappler.func_70047_e());
            double relZ = centerZ - grappler.field_70161_v;
            double distSq = relX * relX + relY * relY + relZ * relZ;
            // A candidate at zero distance or beyond the range is skipped.
            if (distSq <= 0.0D || distSq > ACTIVATE_RANGE_SQ) continue;
            AxisAlignedBB hitBox = living.field_70121_D.func_72314_b(TARGET_BOX_EXPAND, TARGET_BOX_EXPAND, TARGET_BOX_EXPAND);
            MovingObjectPosition mop = hitBox.func_72327_a(eye, end);
            // If the eye is already inside the padded box, the candidate counts as a ray hit at
            // distance 0.
            if (mop == null && hitBox.func_72318_a(eye)) mop = new MovingObjectPosition(0, 0, 0, 0, eye);
            if (mop != null && mop.field_72307_f != null) {
                double rayDistSq = eye.func_72436_e(mop.field_72307_f);
                if (rayDistSq < bestRayDistSq) {
                    bestRayDistSq = rayDistSq;
                    bestRay = living;
                }
                // Ray hits never enter the fallback scoring, and the closest hit point along the
                // ray wins among them.
                continue;
            }
            double dist = Math.sqrt(distSq);
            double inv = dist > 1.0E-6D ? (1.0D / dist) : 0.0D;
            double dot = (look.field_72450_a * relX + look.field_72448_b * relY + look.field_72449_c * relZ) * inv;
            // Within 1.5 blocks the angle test is waived, so even an entity behind the grappler
            // can be chosen, although a negative dot lowers its score.
            if (dist > 1.5D && dot < TARGET_FALLBACK_DOT) continue;
            // Facing weighs more than closeness: dot 0.8 at 3 blocks scores 2.2 + 1.35 = 3.55,
            // while dot 0.4 at 1 block scores 1.1 + 2.25 = 3.35.
            double score = (dot * 2.75D) + ((ACTIVATE_RANGE - dist) * 0.45D);
            if (score > bestFallbackScore) {
                bestFallbackScore = score;
                bestFallback = living;
            }
        }
        // Any ray hit beats any fallback, however good its score.
        if (bestRay != null) {
            debug("best target(ray)=" + entityLabel(bestRay) + " hitDist=" + formatTwoDecimals(Math.sqrt(bestRayDistSq)));
            return bestRay;
        }
        if (bestFallback != null) {
            debug("best target(fallback)=" + entityLabel(bestFallback) + " score=" + formatTwoDecimals(bestFallbackScore));
            return bestFallback;
        }
        debug("best target search found nothing after filtering");
        return null;
    }

    private static boolean isTargetable(EntityPlayerMP grappler, EntityLivingBase other) {
        if (grappler == null || other == null) return false;
        if (other == grappler) return false;
        if (other.field_70128_L) return false;
        if (other.func_110143_aJ() <= 0.0F) return false;
        if (other instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) other;
            // While ALLOW_CREATIVE_GRAPPLE is true this test never rejects.
            if (!ALLOW_CREATIVE_GRAPPLE && player.field_71075_bZ.field_75098_d) return false;
        }
        if (isActive(other.getEntityData())) return false;
        return true;
    }

    private static boolean isValidPair(EntityPlayer grappler, EntityLivingBase target) {
        if (grappler == null || target == null) return false;
        if (grappler.field_70128_L || target.field_70128_L) return false;
        if (grappler.field_70170_p == null || target.field_70170_p == null) return false;
        // Both entities must share the same world object, so a partner in another dimension breaks
        // the pair.
        if (grappler.field_70170_p != target.field_70170_p) return false;
        if (!isActive(grappler.getEntityData()) || !isActive(target.getEntityData())) return false;
        if (!ROLE_GRAPPLER.equals(grappler.getEntityData().func_74779_i(TAG_ROLE))) return false;
        if (!ROLE_GRAPPLED.equals(target.getEntityData().func_74779_i(TAG_ROLE))) return false;
        if (!samePartner(grappler, target)) return false;
        if (!samePartner(target, grappler)) return false;
        return true;
    }

    /**
     * Any one of three stored identities matching is enough: entity id first, then UUID, then
     * name; empty stored UUIDs and names never match.
     */
    private static boolean samePartner(Entity entity, Entity partner) {
        if (entity == null || partner == null) return false;
        NBTTagCompound data = entity.getEntityData();
        int id = data.func_74762_e(TAG_PARTNER_ID);
        if (partner.func_145782_y() == id) return true;
        String uuid = data.func_74779_i(TAG_PARTNER_UUID);
        String partnerUuid = safeUuid(partner);
        if (uuid != null && uuid.length() > 0 && uuid.equals(partnerUuid)) return true;
        String name = data.func_74779_i(TAG_PARTNER_NAME);
        return name != null && name.length() > 0 && name.equals(partner.func_70005_c_());
    }

    // Looks the partner up by entity id, then by UUID among loaded entities, then by player name.
    private static EntityLivingBase resolvePartner(EntityLivingBase living) {
        if (living == null || living.field_70170_p == null) return null;
        NBTTagCompound data = living.getEntityData();
        int id = data.func_74762_e(TAG_PARTNER_ID);
        // An id of 0 skips the id lookup, and an id that resolves to a non-living entity falls
        // through to the UUID search.
        if (id != 0) {
            Entity e = living.field_70170_p.func_73045_a(id);
            if (e instanceof EntityLivingBase) return (EntityLivingBase) e;
        }
        String uuid = data.func_74779_i(TAG_PARTNER_UUID);
        if (uuid != null && uuid.length() > 0) {
            // The UUID search walks the whole loaded entity list linearly.
            List loaded = living.field_70170_p.field_72996_f;
            if (loaded != null) {
                for (int i = 0; i < loaded.size(); i++) {
                    Object obj = loaded.get(i);
                    if (obj instanceof EntityLivingBase) {
                        EntityLivingBase other = (EntityLivingBase) obj;
                        if (uuid.equals(safeUuid(other))) return other;
                    }
                }
            }
        }
        String name = data.func_74779_i(TAG_PARTNER_NAME);
        if (name != null && name.length() > 0) {
            // The name lookup can only find players, so a missing mob partner ends up null.
            EntityPlayer player = living.field_70170_p.func_72924_a(name);
            if (player != null) return player;
        }
        return null;
    }

    private static boolean likelyBurstBreak(EntityPlayer grappler, NBTTagCompound data) {
        if (grappler == null || data == null) return false;
        int startState = data.func_74762_e(TAG_START_STATE);
        int liveState = readStateSafe(grappler);
        double startMulti = Math.max(1.0D, data.func_74769_h(TAG_START_MULTI));
        double liveMulti = readMultiSafe(grappler);
        // A live state of 0 never counts as a change; for example a start state of 0 and a live
        // state of 2 breaks the pair, while 3 going to 0 does not.
        boolean stateChanged = liveState != 0 && liveState != startState;
        boolean multiBurst = liveMulti >= Math.max(KAIOKEN_BREAK_MULTI_MIN, startMulti * KAIOKEN_BREAK_MULTI_RATIO);
        return stateChanged || multiBurst;
    }

    private static void applyTetherPull(EntityLivingBase a, EntityLivingBase b, double distSq) {
        if (a == null || b == null || distSq <= 0.0001D) return;
        double dist = Math.sqrt(distSq);
        if (dist <= TETHER_SOFT_DISTANCE) return;
        // The direction is divided by the full distance, including the vertical gap, so a height
        // difference shortens the horizontal pull.
        double nx = (b.field_70165_t - a.field_70165_t) / dist;
        double nz = (b.field_70161_v - a.field_70161_v) / dist;
        double pct = clamp01((dist - TETHER_SOFT_DISTANCE) / (TETHER_BREAK_DISTANCE - TETHER_SOFT_DISTANCE));
        double pull = TETHER_PULL * pct;
        // a is pushed toward b and b toward a by the same amount; a player is skipped while
        // field_75100_b of its capabilities is set.
        if (canBePulled(a)) {
            a.func_70024_g(nx * pull, 0.0D, nz * pull);
            a.field_70133_I = true;
        }
        if (canBePulled(b)) {
            b.func_70024_g(-nx * pull, 0.0D, -nz * pull);
            b.field_70133_I = true;
        }
    }

    private static boolean canBePulled(EntityLivingBase living) {
        if (living == null) return false;
        if (living instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) living;
            return !player.field_71075_bZ.field_75100_b;
        }
        return true;
    }

    private static void dampJump(EntityLivingBase living) {
        if (living == null) return;
        if (living instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) living;
            if (player.field_71075_bZ.field_75100_b) return;
        }
        // Skipped when func_70090_H or func_70058_J is true. Only rising motion is damped,
        // compounding per tick, so 0.42 becomes 0.378 on the next tick.
        if (living.func_70090_H() || living.func_70058_J()) return;
        if (living.field_70181_x > 0.0D) living.field_70181_x *= JUMP_ASCENT_DAMP;
    }

    /**
     * Safe to call every tick: it adds the modifier only when absent and removes it only when
     * present.
     */
    private static void ensureMoveSlowModifier(EntityLivingBase living, boolean active) {
        if (living == null) return;
        IAttributeInstance inst = living.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (inst == null) return;
        AttributeModifier existing = inst.func_111127_a(MOVE_SLOW_UUID);
        if (!active) {
            if (existing != null) inst.func_111124_b(existing);
            return;
        }
        if (existing != null) return;
        AttributeModifier modifier = new AttributeModifier(MOVE_SLOW_UUID, MOVE_SLOW_NAME, MOVE_SLOW_MULT, 2);
        inst.func_111121_a(modifier);
    }

    private static void removeMoveSlowModifier(EntityLivingBase living) {
        if (living == null) return;
        IAttributeInstance inst = living.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (inst == null) return;
        AttributeModifier existing = inst.func_111127_a(MOVE_SLOW_UUID);
        if (existing != null) inst.func_111124_b(existing);
    }

    private static boolean isActive(NBTTagCompound data) {
        return data != null && data.func_74767_n(TAG_ACTIVE);
    }

    private static boolean cooldownReady(NBTTagCompound data, long now) {
        // Missing data counts as ready.
        return data == null || now >= data.func_74763_f(TAG_COOLDOWN_END);
    }

    private static long serverNow(World world) {
        // With no world the clock reads 0.
        return world == null ? 0L : world.func_82737_E();
    }

    private static int durationFromRatio(double ratio) {
        int ticks;
        // Bands by ratio: at most 1 gives 80 ticks, up to 1.25 gives 110, up to 1.5 gives 140, up
        // to 1.75 gives 170, and above that 200.
        if (ratio <= 1.00D) ticks = 80;
        else if (ratio <= 1.25D) ticks = 110;
        else if (ratio <= 1.50D) ticks = 140;
        else if (ratio <= 1.75D) ticks = 170;
        else ticks = 200;
        if (ticks < MIN_DURATION_TICKS) ticks = MIN_DURATION_TICKS;
        if (ticks > MAX_DURATION_TICKS) ticks = MAX_DURATION_TICKS;
        return ticks;
    }

    private static void moveHeldTarget(EntityPlayer grappler, EntityLivingBase target) {
        if (grappler == null || target == null) return;
        Vec3 look = grappler.func_70040_Z();
        if (look == null) look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        // The hold point uses only the horizontal look components, so looking steeply up or down
        // brings it closer to the grappler, while its height ignores pitch entirely.
        double hx = grappler.field_70165_t + look.field_72450_a * HOLD_DISTANCE;
        double hy = grappler.field_70163_u + grappler.func_70047_e() - HOLD_HEIGHT - (target.field_70131_O * 0.18D);
        double hz = grappler.field_70161_v + look.field_72449_c * HOLD_DISTANCE;
        double dx = hx - target.field_70165_t;
        double dy = hy - target.field_70163_u;
        double dz = hz - target.field_70161_v;
        double distSq = dx * dx + dy * dy + dz * dz;
        // field_70143_R is reset and field_70160_al is set on every hold tick.
        target.field_70143_R = 0.0F;
        target.field_70160_al = true;
        if (target.func_70090_H() || target.func_70058_J()) target.field_70181_x *= 0.60D;
        // Horizontal motion is capped before blending so leftover speed cannot carry into the
        // blend above the cap.
        if (target.field_70159_w > HOLD_MAX_XZ) target.field_70159_w = HOLD_MAX_XZ;
        if (target.field_70159_w < -HOLD_MAX_XZ) target.field_70159_w = -HOLD_MAX_XZ;
        if (target.field_70179_y > HOLD_MAX_XZ) target.field_70179_y = HOLD_MAX_XZ;
        if (target.field_70179_y < -HOLD_MAX_XZ) target.field_70179_y = -HOLD_MAX_XZ;

        // For example an offset of 2 on x wants 1.16; from rest the blend gives 0.78 * 1.16, about
        // 0.90.
        double wantX = clamp(dx * HOLD_PULL_XZ, -HOLD_MAX_XZ, HOLD_MAX_XZ);
        double wantY = clamp(dy * HOLD_PULL_Y, -HOLD_MAX_Y, HOLD_MAX_Y);
        double wantZ = clamp(dz * HOLD_PULL_XZ, -HOLD_MAX_XZ, HOLD_MAX_XZ);
        // When field_70122_E is set and the hold point is more than 0.15 above, the wanted
        // vertical speed is raised to at least 0.24.
        if (target.field_70122_E && dy > 0.15D) wantY = Math.max(wantY, 0.24D);
        // Beyond 3 blocks the wanted velocity gets 10 percent more, then the caps below bound it
        // again.
        if (distSq > 9.0D) {
            wantX *= 1.10D;
            wantY *= 1.10D;
            wantZ *= 1.10D;
        }
        // The current motion is decayed first, 0.85 horizontally and 0.82 vertically, then moved
        // 78 percent of the way toward the wanted value.
        target.field_70159_w = blend(target.field_70159_w * 0.85D, wantX, HOLD_BLEND);
        target.field_70181_x = blend(target.field_70181_x * 0.82D, wantY, HOLD_BLEND);
        target.field_70179_y = blend(target.field_70179_y * 0.85D, wantZ, HOLD_BLEND);

        // Inside about 0.45 blocks the motion is cut to 30 percent to stop the target oscillating
        // around the hold point.
        if (distSq < 0.20D) {
            target.field_70159_w *= HOLD_NEAR_DAMP;
            target.field_70181_x *= HOLD_NEAR_DAMP;
            target.field_70179_y *= HOLD_NEAR_DAMP;
        }
        if (target.field_70181_x > HOLD_MAX_Y) target.field_70181_x = HOLD_MAX_Y;
        if (target.field_70181_x < -HOLD_MAX_Y) target.field_70181_x = -HOLD_MAX_Y;
        if (target.field_70159_w > HOLD_MAX_XZ) target.field_70159_w = HOLD_MAX_XZ;
        if (target.field_70159_w < -HOLD_MAX_XZ) target.field_70159_w = -HOLD_MAX_XZ;
        if (target.field_70179_y > HOLD_MAX_XZ) target.field_70179_y = HOLD_MAX_XZ;
        if (target.field_70179_y < -HOLD_MAX_XZ) target.field_70179_y = -HOLD_MAX_XZ;
        target.field_70133_I = true;
    }

    private static void throwHeldTarget(EntityPlayer grappler, EntityLivingBase target) {
        if (grappler == null || target == null) return;
        Vec3 look = grappler.func_70040_Z();
        if (look == null) look = Vec3.func_72443_a(0.0D, 0.0D, 1.0D);
        // Motion is replaced, not added; horizontal speed follows the look x and z, while lift is
        // fixed by the ratio and ignores pitch.
        double ratio = strengthRatio(grappler, target);
        double power = THROW_POWER_BASE + Math.min(THROW_POWER_MAX_BONUS, Math.max(0.0D, ratio - 1.0D) * THROW_POWER_RATIO);
        double up = THROW_UP_BASE + Math.min(THROW_UP_MAX_BONUS, Math.max(0.0D, ratio - 1.0D) * THROW_UP_RATIO);
        target.field_70159_w = look.field_72450_a * power;
        target.field_70181_x = up;
        target.field_70179_y = look.field_72449_c * power;
        target.field_70133_I = true;
        debug("throw motion -> target=" + entityLabel(target) + " vx=" + formatOneDecimal(target.field_70159_w) + " vy=" + formatOneDecimal(target.field_70181_x) + " vz=" + formatOneDecimal(target.field_70179_y));
    }


    private static void emitGrabBurst(EntityLivingBase target) {
        if (target == null || target.field_70170_p == null) return;
        spawnParticleBurst(target.field_70170_p, "crit", target.field_70165_t, target.field_70163_u + (target.field_70131_O * 0.55D), target.field_70161_v, 10, 0.30D, 0.35D, 0.30D, 0.02D);
        spawnParticleBurst(target.field_70170_p, "portal", target.field_70165_t, target.field_70163_u + (target.field_70131_O * 0.55D), target.field_70161_v, 12, 0.35D, 0.40D, 0.35D, 0.04D);
    }

    private static void emitHoldIndicator(EntityLivingBase target) {
        if (target == null || target.field_70170_p == null) return;
        spawnParticleBurst(target.field_70170_p, "portal", target.field_70165_t, target.field_70163_u + (target.field_70131_O * 0.50D), target.field_70161_v, 3, 0.18D, 0.22D, 0.18D, 0.00D);
    }

    private static void emitThrowBurst(EntityLivingBase target) {
        if (target == null || target.field_70170_p == null) return;
        spawnParticleBurst(target.field_70170_p, "crit", target.field_70165_t, target.field_70163_u + (target.field_70131_O * 0.50D), target.field_70161_v, 14, 0.28D, 0.30D, 0.28D, 0.08D);
        spawnParticleBurst(target.field_70170_p, "smoke", target.field_70165_t, target.field_70163_u + (target.field_70131_O * 0.50D), target.field_70161_v, 6, 0.22D, 0.22D, 0.22D, 0.01D);
    }

    private static void spawnParticleBurst(World world, String name, double x, double y, double z, int count, double sx, double sy, double sz, double speed) {
        // Particles are only sent through a WorldServer; any other world, an empty name or a
        // non-positive count does nothing.
        if (!(world instanceof WorldServer) || name == null || name.length() <= 0 || count <= 0) return;
        try {
            ((WorldServer) world).func_147487_a(name, x, y, z, count, sx, sy, sz, speed);
        } catch (Throwable ignored) {
        }
    }

    private static void playGrabSound(Entity grappler, Entity target) {
        playSoundAt(grappler, "random.orb", 0.75F, 1.55F);
        playSoundAt(target, "mob.endermen.portal", 0.45F, 1.35F);
    }

    private static void playThrowSound(Entity grappler, Entity target) {
        playSoundAt(grappler, "random.bow", 0.65F, 0.85F);
        playSoundAt(target, "random.explode", 0.50F, 1.35F);
    }

    private static Vec3 eyePos(EntityPlayer player) {
        return Vec3.func_72443_a(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v);
    }

    private static String shortType(EntityLivingBase living) {
        if (living == null) return "Unknown";
        String s = living.getClass().getSimpleName();
        if (s == null || s.length() <= 0) return "Entity";
        // Strips a leading "Entity", so EntityZombie shows as Zombie, while a class named exactly
        // Entity stays as is.
        return s.startsWith("Entity") && s.length() > 6 ? s.substring(6) : s;
    }

    private static void debug(String msg) {
        if (!DEBUG) return;
        System.out.println("[HexGrapple][Server] " + msg);
    }

    private static String entityLabel(Entity entity) {
        if (entity == null) return "null";
        String name;
        try {
            name = entity.func_70005_c_();
        } catch (Throwable ignored) {
            name = entity.getClass().getSimpleName();
        }
        // Labels look like name#id, falling back to the class's simple name when the name call
        // throws.
        return name + "#" + entity.func_145782_y();
    }

    private static void sendStatus(EntityPlayer player, String msg) {
        if (player == null || msg == null || msg.length() <= 0) return;
        try {
            player.func_145747_a(new ChatComponentText("§8[Grapple] §7" + msg));
        } catch (Throwable ignored) {
        }
    }

    private static String formatOneDecimal(double value) {
        // Negatives show as 0.0; for example 2.96 scales to 29.6, rounds to 30 and prints "3.0".
        if (value < 0.0D) value = 0.0D;
        long scaled = Math.round(value * 10.0D);
        long whole = scaled / 10L;
        long frac = Math.abs(scaled % 10L);
        return whole + "." + frac;
    }

    private static String formatTwoDecimals(double value) {
        boolean neg = value < 0.0D;
        if (neg) value = -value;
        long scaled = Math.round(value * 100.0D);
        long whole = scaled / 100L;
        long frac = Math.abs(scaled % 100L);
        // Keeps the sign and pads the fraction, so 0.07 prints "0.07" and -2.5 prints "-2.50".
        String fracText = frac < 10L ? ("0" + frac) : String.valueOf(frac);
        return (neg ? "-" : "") + whole + "." + fracText;
    }

    private static void playSoundAt(Entity at, String sound, float volume, float pitch) {
        if (at == null || at.field_70170_p == null || sound == null || sound.length() <= 0) return;
        try {
            at.field_70170_p.func_72908_a(at.field_70165_t, at.field_70163_u, at.field_70161_v, sound, volume, pitch);
        } catch (Throwable ignored) {
        }
    }

    private static double strengthRatio(EntityLivingBase a, EntityLivingBase b) {
        double astr = strengthValue(a);
        double bstr = strengthValue(b);
        // Each side is floored at 1 before dividing, so strengths of 50 and 10 give 5.0, and 0.5
        // against 2 gives 0.5.
        if (astr <= 0.0D && bstr <= 0.0D) return 1.0D;
        return Math.max(1.0D, astr) / Math.max(1.0D, bstr);
    }

    private static double strengthValue(EntityLivingBase living) {
        if (living == null) return 1.0D;
        // A player with a positive effective "str" stat uses it; otherwise the first attribute is
        // used, then half of the second, then func_110143_aJ floored at 1.
        if (living instanceof EntityPlayer) {
            HexPlayerStats.Snapshot s = HexPlayerStats.snapshot((EntityPlayer) living);
            double stat = s != null ? s.getStatEffective("str") : 0.0D;
            if (stat > 0.0D) return stat;
        }
        IAttributeInstance dmg = living.func_110148_a(SharedMonsterAttributes.field_111264_e);
        if (dmg != null && dmg.func_111126_e() > 0.0D) return dmg.func_111126_e();
        IAttributeInstance hp = living.func_110148_a(SharedMonsterAttributes.field_111267_a);
        if (hp != null && hp.func_111126_e() > 0.0D) return hp.func_111126_e() * 0.5D;
        return Math.max(1.0D, living.func_110143_aJ());
    }

    private static double readMultiSafe(EntityPlayer p) {
        HexPlayerStats.Snapshot s = HexPlayerStats.snapshot(p);
        if (s == null) return 1.0D;
        // Never below 1, and a missing snapshot counts as 1.
        return Math.max(1.0D, s.currentMulti);
    }

    private static int readStateSafe(EntityPlayer p) {
        if (p == null) return 0;
        NBTTagCompound root = p.getEntityData();
        // Integer.MIN_VALUE tells an absent key from a stored 0; the persisted compound is checked
        // next and is created if missing.
        int v = readFirstInt(root, DBC_STATE_KEYS, Integer.MIN_VALUE);
        if (v != Integer.MIN_VALUE) return v;
        return readFirstInt(getOrCreatePlayerPersisted(p), DBC_STATE_KEYS, 0);
    }

    // Looks up JRMCore's static getInt/setInt helpers once, accepting either (player, key) or (key, player) order.
    private static void ensureJrmKiMethods() {
        if (lookedUpJrm) return;
        // The flag is set before the search, so a missing class or a thrown exception is never
        // retried.
        lookedUpJrm = true;
        try {
            Class c = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method[] methods = c.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (!Modifier.isStatic(m.getModifiers())) continue;
                String name = m.getName();
                Class[] pt = m.getParameterTypes();
                if (jrmGetInt == null && "getInt".equals(name) && pt.length == 2) {
                    // isAssignableFrom lets a parameter typed as a player supertype or subtype
                    // match in either argument order.
                    boolean ep0 = EntityPlayer.class.isAssignableFrom(pt[0]) && pt[1] == String.class;
                    boolean ep1 = pt[0] == String.class && EntityPlayer.class.isAssignableFrom(pt[1]);
                    if (ep0 || ep1) jrmGetInt = m;
                }
                if (jrmSetInt == null && "setInt".equals(name) && pt.length == 3) {
                    boolean lastInt = pt[2] == Integer.TYPE || pt[2] == Integer.class;
                    boolean ep0 = lastInt && EntityPlayer.class.isAssignableFrom(pt[0]) && pt[1] == String.class;
                    boolean ep1 = lastInt && pt[0] == String.class && EntityPlayer.class.isAssignableFrom(pt[1]);
                    if (ep0 || ep1) jrmSetInt = m;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns Integer.MIN_VALUE when the method is absent, the result is not an Integer, or the
     * call throws; the argument order follows the first parameter type found at lookup.
     */
    private static int jrmGetIntSafe(EntityPlayer p, String key) {
        if (p == null || key == null) return Integer.MIN_VALUE;
        ensureJrmKiMethods();
        if (jrmGetInt == null) return Integer.MIN_VALUE;
        try {
            Class[] pt = jrmGetInt.getParameterTypes();
            Object out;
            if (EntityPlayer.class.isAssignableFrom(pt[0])) out = jrmGetInt.invoke(null, p, key);
            else out = jrmGetInt.invoke(null, key, p);
            if (!(out instanceof Integer)) return Integer.MIN_VALUE;
            return ((Integer) out).intValue();
        } catch (Throwable ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Returns true only when the reflective call completes without throwing.
     */
    private static boolean jrmSetIntSafe(EntityPlayer p, String key, int value) {
        if (p == null || key == null) return false;
        ensureJrmKiMethods();
        if (jrmSetInt == null) return false;
        try {
            Class[] pt = jrmSetInt.getParameterTypes();
            if (EntityPlayer.class.isAssignableFrom(pt[0])) {
                jrmSetInt.invoke(null, p, key, value);
            } else {
                jrmSetInt.invoke(null, key, p, value);
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static NBTTagCompound getOrCreatePlayerPersisted(EntityPlayer p) {
        if (p == null) return null;
        NBTTagCompound root = p.getEntityData();
        if (root == null) return null;
        // Type 10 is the NBT compound tag id, so a key holding any other type is replaced by a
        // fresh compound.
        if (!root.func_150297_b(TAG_PLAYER_PERSISTED, 10)) {
            root.func_74782_a(TAG_PLAYER_PERSISTED, new NBTTagCompound());
        }
        return root.func_74775_l(TAG_PLAYER_PERSISTED);
    }

    /**
     * The first key present wins, whatever its value, and the fallback is returned only when no
     * listed key exists.
     */
    private static int readFirstInt(NBTTagCompound nbt, String[] keys, int fallback) {
        if (nbt == null || keys == null) return fallback;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (key == null || !nbt.func_74764_b(key)) continue;
            try {
                return nbt.func_74762_e(key);
            } catch (Throwable ignored) {
            }
        }
        return fallback;
    }

    private static int getKiCurSafe(EntityPlayer p) {
        if (p == null) return -1;
        // Helper reads must be at least 0, which also rejects the Integer.MIN_VALUE sentinel,
        // before the root and then the persisted compound are tried; -1 means not found.
        for (int i = 0; i < DBC_KI_CUR_KEYS.length; i++) {
            int v = jrmGetIntSafe(p, DBC_KI_CUR_KEYS[i]);
            if (v >= 0) return v;
        }
        NBTTagCompound root = p.getEntityData();
        int v = readFirstInt(root, DBC_KI_CUR_KEYS, -1);
        if (v >= 0) return v;
        return readFirstInt(getOrCreatePlayerPersisted(p), DBC_KI_CUR_KEYS, -1);
    }

    private static int getKiMaxSafe(EntityPlayer p) {
        if (p == null) return -1;
        // Unlike the current value, a max of 0 is rejected at every step.
        for (int i = 0; i < DBC_KI_MAX_KEYS.length; i++) {
            int v = jrmGetIntSafe(p, DBC_KI_MAX_KEYS[i]);
            if (v > 0) return v;
        }
        NBTTagCompound root = p.getEntityData();
        int v = readFirstInt(root, DBC_KI_MAX_KEYS, -1);
        if (v > 0) return v;
        return readFirstInt(getOrCreatePlayerPersisted(p), DBC_KI_MAX_KEYS, -1);
    }

    private static void writeFirstPresentInt(NBTTagCompound nbt, String[] keys, int value) {
        if (nbt == null || keys == null || keys.length <= 0) return;
        // Writes to the first key that already exists, or creates keys[0] when none does.
        String chosen = keys[0];
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (key != null && nbt.func_74764_b(key)) {
                chosen = key;
                break;
            }
        }
        try {
            nbt.func_74768_a(chosen, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Negative values are stored as 0. The helper receives the first key it can read, and both NBT
     * locations are written as well, the entity data only where it already holds a key, so no copy
     * there hides the persisted ki from later reads. The return value reflects only the helper write.
     */
    private static boolean setKiCurSafe(EntityPlayer p, int value) {
        if (p == null) return false;
        if (value < 0) value = 0;
        String chosenKey = DBC_KI_CUR_KEYS[0];
        for (int i = 0; i < DBC_KI_CUR_KEYS.length; i++) {
            int probe = jrmGetIntSafe(p, DBC_KI_CUR_KEYS[i]);
            if (probe != Integer.MIN_VALUE) {
                chosenKey = DBC_KI_CUR_KEYS[i];
                break;
            }
        }
        boolean ok = jrmSetIntSafe(p, chosenKey, value);
        try {
            NBTTagCompound root = p.getEntityData();
            if (readFirstInt(root, DBC_KI_CUR_KEYS, Integer.MIN_VALUE) != Integer.MIN_VALUE) {
                writeFirstPresentInt(root, DBC_KI_CUR_KEYS, value);
            }
        } catch (Throwable ignored) {
        }
        try {
            writeFirstPresentInt(getOrCreatePlayerPersisted(p), DBC_KI_CUR_KEYS, value);
        } catch (Throwable ignored) {
        }
        return ok;
    }

    private static void drainKiSoft(EntityPlayer p, float pct, int minDrain) {
        if (p == null || pct <= 0.0F) return;
        int cur = getKiCurSafe(p);
        int max = getKiMaxSafe(p);
        if (cur < 0 || max <= 0) return;
        // The drain is a share of max with a floor; for example cur 3 with a drain of 5 asks for
        // -2, which setKiCurSafe stores as 0.
        int drain = Math.max(minDrain, Math.round(max * pct));
        setKiCurSafe(p, cur - drain);
    }

    private static String safeUuid(Entity entity) {
        // Returns an empty string for a null entity, a null UUID or a throwing call; the partner
        // lookups skip stored UUIDs that are empty.
        if (entity == null) return "";
        try {
            UUID uuid = entity.func_110124_au();
            return uuid != null ? uuid.toString() : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    private static double blend(double cur, double want, double blend) {
        // The weight is clamped to 0..1; at 0.78, cur 1.0 and want 0.0 give 0.22.
        if (blend < 0.0D) blend = 0.0D;
        if (blend > 1.0D) blend = 1.0D;
        return cur * (1.0D - blend) + want * blend;
    }

    private static double clamp(double v, double min, double max) {
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }
    private static double clamp01(double v) {
        if (v < 0.0D) return 0.0D;
        if (v > 1.0D) return 1.0D;
        return v;
    }
}
