// Stand-in for the host: an attribute kind, used as a key.
package net.minecraft.entity.ai.attributes;

public interface IAttribute {}
