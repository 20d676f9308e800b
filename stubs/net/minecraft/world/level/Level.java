// Stand-in for Minecraft's Level: the overworld's placed blocks.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Level {
    public final Map<BlockPos, Blocks.Block> blocks = new ConcurrentHashMap<>();

    public ResourceKey m_46472_() { return new ResourceKey(new ResourceLocation("minecraft", "overworld")); }

    public boolean m_5776_() { return false; }

    public boolean m_46597_(BlockPos pos, Blocks.Block state) {
        if (state == Blocks.f_50016_) blocks.remove(pos);
        else blocks.put(pos, state);
        // Always true, unlike Minecraft, which can report an unplaced block.
        return true;
    }
}
