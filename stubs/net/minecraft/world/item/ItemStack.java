// Stand-in for Minecraft's ItemStack: an item and a count; a count of 0 is empty.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean m_150930_(Item other) { return count > 0 && item == other; }

    public int m_41613_() { return count; }

    public void m_41774_(int amount) { count -= amount; }

    @Override
    public String toString() { return item + " x" + count; }
}
