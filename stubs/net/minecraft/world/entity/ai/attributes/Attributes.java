// Stand-in for Minecraft's Attributes and AttributeInstance: max health.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final String f_22276_ = "max_health";

    public static class AttributeInstance {
        public double value = 20;

        public void m_22100_(double value) { this.value = value; }
    }
}
