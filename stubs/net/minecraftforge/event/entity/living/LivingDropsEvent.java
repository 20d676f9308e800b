// Stand-in for Forge's LivingDropsEvent: the drops of a dead entity, still changeable.
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Lacks Forge's damage source, looting level and recently-hit flag.
 */
public class LivingDropsEvent extends Event {
    private final LivingEntity entity;
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, Collection<ItemEntity> drops) { this.entity = entity; this.drops = drops; }

    public LivingEntity getEntity() { return entity; }

    public Collection<ItemEntity> getDrops() { return drops; }
}
