// Stand-in for Forge's @Mod and @Mod.EventBusSubscriber annotations.
package net.minecraftforge.fml.common;

public @interface Mod {
    String value();

    @interface EventBusSubscriber {
        String modid();
    }
}
