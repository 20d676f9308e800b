// Stand-in for Forge's ForgeRegistries: the item registry.
package net.minecraftforge.registries;

import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    public static class Registry<T> extends ConcurrentHashMap<ResourceLocation, T> {
        /**
         * Missing gives null; Forge's gives air.
         */
        public T getValue(ResourceLocation id) { return get(id); }
    }
}
