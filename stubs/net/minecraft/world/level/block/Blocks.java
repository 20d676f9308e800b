// Stand-in for Minecraft's Blocks: air and TNT, each its own default state.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air");
    public static final Block f_50077_ = new Block("tnt");

    public record Block(String name) {
        public Block m_49966_() { return this; }

        @Override
        public String toString() { return name; }
    }
}
