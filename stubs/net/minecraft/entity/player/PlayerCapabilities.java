// Stand-in for the host: what a player may do.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75098_d; // isCreativeMode
    public boolean field_75100_b; // isFlying
}
