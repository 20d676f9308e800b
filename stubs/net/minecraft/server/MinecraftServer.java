// Stand-in for Minecraft's MinecraftServer: game rules, scoreboard, one overworld, the player list,
// the command dispatcher, and the queue of tasks that the server thread runs.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;

public class MinecraftServer {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Everything the server printed, colour codes left out. */
    public final Queue<String> output = new ConcurrentLinkedQueue<>();
    private final GameRules gameRules = new GameRules();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public GameRules m_129900_() { return gameRules; }

    public ServerScoreboard m_129896_() { return scoreboard; }

    public ServerLevel m_129783_() { return overworld; }

    public PlayerList m_6846_() { return playerList; }

    public void execute(Runnable task) { tasks.add(task); }

    /** The server thread: runs queued tasks until halted. */
    public void run() throws InterruptedException {
        while (running) {
            try {
                tasks.take().run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void halt() { execute(() -> running = false); }

    public void say(String line) {
        line = line.replaceAll("§.", "");
        output.add(line);
        System.out.println(line);
    }
}
