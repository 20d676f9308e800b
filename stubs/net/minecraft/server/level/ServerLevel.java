// Stand-in for Minecraft's ServerLevel: the overworld and the entities in it.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<Entity> entities = new CopyOnWriteArrayList<>();

    public Iterable<Entity> m_8583_() { return entities; }
}
