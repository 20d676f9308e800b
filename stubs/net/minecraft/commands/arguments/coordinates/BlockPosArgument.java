// Stand-in for Minecraft's BlockPosArgument: three whole numbers X Y Z.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class BlockPosArgument {
    public static ArgumentType<BlockPos> m_118239_() {
        // Three plain integers only; Minecraft also accepts relative ~ and local ^ coordinates.
        return words -> new BlockPos(Integer.parseInt(words.next()), Integer.parseInt(words.next()), Integer.parseInt(words.next()));
    }

    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) { return context.getArgument(name, BlockPos.class); }
}
