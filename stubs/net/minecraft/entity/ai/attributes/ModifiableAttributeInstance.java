// Stand-in for the host: an attribute value, its base changed by each modifier in the order of their operations.
package net.minecraft.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ModifiableAttributeInstance implements IAttributeInstance {
    private final double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<UUID, AttributeModifier>();

    public ModifiableAttributeInstance(double base) { this.base = base; }

    /**
     * Returns the sum unclamped and uncached, while Minecraft clamps it to the attribute's range.
     */
    public double func_111126_e() {
        double added = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation == 0) added += m.amount;
        double value = added;
        for (AttributeModifier m : modifiers.values()) if (m.operation == 1) value += added * m.amount;
        for (AttributeModifier m : modifiers.values()) if (m.operation == 2) value *= 1.0D + m.amount;
        return value;
    }

    public AttributeModifier func_111127_a(UUID id) { return modifiers.get(id); }

    /**
     * Replaces a modifier with the same UUID, where Minecraft throws when one is already applied.
     */
    public void func_111121_a(AttributeModifier modifier) { modifiers.put(modifier.id, modifier); }

    public void func_111124_b(AttributeModifier modifier) { modifiers.remove(modifier.id); }
}
