package com.example.examplemod.server;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Reads a player's JRMCore stats and current form multiplier from its NBT, looking in the entity
 * data first and then in its "PlayerPersisted" compound, which is only read and never created.
 */
public final class HexPlayerStats {
    private static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    private static final String TAG_CURRENT_MULTI = "HexCurrentMulti";

    private HexPlayerStats() {}

    public static Snapshot snapshot(EntityPlayer player) {
        return player == null ? null : new Snapshot(player.getEntityData());
    }

    public static final class Snapshot {
        /**
         * 1.0 when neither place holds a multiplier.
         */
        public final double currentMulti;
        private final NBTTagCompound root;
        private final NBTTagCompound persisted;

        private Snapshot(NBTTagCompound root) {
            this.root = root;
            this.persisted = root.func_74775_l(TAG_PLAYER_PERSISTED);
            NBTTagCompound multi = holder(TAG_CURRENT_MULTI);
            this.currentMulti = multi.func_74764_b(TAG_CURRENT_MULTI) ? multi.func_74769_h(TAG_CURRENT_MULTI) : 1.0D;
        }

        /**
         * "str" reads the attribute "jrmcStrI" and scales it by the current multiplier. An absent
         * attribute gives 0.
         */
        public double getStatEffective(String name) {
            String key = "jrmc" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "I";
            return holder(key).func_74769_h(key) * currentMulti;
        }

        private NBTTagCompound holder(String key) {
            return root.func_74764_b(key) ? root : persisted;
        }
    }
}
