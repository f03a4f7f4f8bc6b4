// Stand-in for the host: a player, whose chat messages are printed with its name.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    private final String name;

    public EntityPlayer(World world, String name) {
        super(world, 20.0F, 0.1D, 1.0D);
        this.name = name;
    }

    @Override
    public String func_70005_c_() { return name; }

    @Override
    public float func_70047_e() { return 1.62F; }

    /**
     * Prints to standard output instead of showing the message in the player's chat.
     */
    public void func_145747_a(IChatComponent message) {
        System.out.println("[chat to " + name + "] " + message.func_150260_c());
    }
}
