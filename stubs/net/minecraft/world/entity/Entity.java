// Stand-in for Minecraft's Entity: level, position and removal.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    public ServerLevel level;
    public double x, y, z;
    public boolean removed;

    public Level m_9236_() { return level; }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void m_146870_() {
        removed = true;
        level.entities.remove(this);
    }
}
