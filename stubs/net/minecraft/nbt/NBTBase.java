// Stand-in for the host: the base of NBT tags.
package net.minecraft.nbt;

public abstract class NBTBase {}
