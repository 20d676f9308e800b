// Stand-in for Minecraft's Item: an item id and its maximum stack size (f_41370_).
package net.minecraft.world.item;

public class Item {
    private final String id;
    private int f_41370_;

    public Item(String id, int maxStackSize) { this.id = id; f_41370_ = maxStackSize; }

    public int getMaxStackSize() { return f_41370_; }

    @Override
    public String toString() { return id; }
}
