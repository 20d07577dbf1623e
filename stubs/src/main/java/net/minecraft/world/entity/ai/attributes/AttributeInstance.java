// Stand-in for Minecraft's AttributeInstance (host): an entity's stat with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /** (base + additions) x (1 + multiply_base sum) x each (1 + multiply_total). */
    public double getValue() {
        double base = attribute.getDefaultValue(), multiplyBase = 1, multiplyTotal = 1;
        for (AttributeModifier m : modifiers.values())
            switch (m.operation()) {
                case ADDITION -> base += m.amount();
                case MULTIPLY_BASE -> multiplyBase += m.amount();
                case MULTIPLY_TOTAL -> multiplyTotal *= 1 + m.amount();
            }
        // No clamp here; Minecraft limits the value to the attribute's range, such as max health
        // staying at least 1.
        return base * multiplyBase * multiplyTotal;
    }
}
