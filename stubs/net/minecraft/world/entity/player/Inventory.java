// Stand-in for Minecraft's Inventory: 36 slots; the selected one is the main hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() { m_6211_(); }

    public int m_6643_() { return items.length; }

    public ItemStack m_8020_(int slot) { return items[slot]; }

    public void m_6211_() { Arrays.fill(items, ItemStack.EMPTY); }

    /** Puts the stack into empty slots, split by the item's maximum stack size; false when it does not all fit. */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < items.length && stack.m_41613_() > 0; i++) {
            if (items[i].m_41613_() > 0) continue;
            int n = Math.min(stack.m_41613_(), stack.item.getMaxStackSize());
            items[i] = new ItemStack(stack.item, n);
            stack.m_41774_(n);
        }
        return stack.m_41613_() == 0;
    }

    /** Removes the matching stacks here and in the crafting grid; returns how many items went. */
    public int m_36022_(Predicate<ItemStack> match, int max, List<ItemStack> craftSlots) {
        int removed = 0;
        for (int i = 0; i < items.length; i++) {
            if (match.test(items[i])) {
                removed += items[i].m_41613_();
                items[i] = ItemStack.EMPTY;
            }
        }
        craftSlots.removeIf(match);
        return removed;
    }
}
