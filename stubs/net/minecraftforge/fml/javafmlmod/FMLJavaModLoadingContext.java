// Stand-in for Forge's FMLJavaModLoadingContext: the mod's event bus (made anew at each boot).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;

public class FMLJavaModLoadingContext {
    public static FMLJavaModLoadingContext current = new FMLJavaModLoadingContext();
    private final EventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return current; }

    public EventBus getModEventBus() { return modEventBus; }
}
