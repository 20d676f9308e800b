package com.example.simplecs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.StandInServer;

/** Boots the stand-in server for each test, drives it by console lines, and leaves no match or timer thread behind. */
abstract class ServerTestBase {
    static final String TAG = "superbwarfare:dog_tag", C4 = "superbwarfare:c4_bomb";
    static final Path SPAWNS = Path.of("config/simplecs_spawns.json"), REGIONS = Path.of("config/simpleguard_regions.json");
    MinecraftServer server;
    private Thread serverThread;

    @BeforeEach
    void boot() throws Exception {
        Files.deleteIfExists(SPAWNS);
        Files.deleteIfExists(REGIONS);
        startServer();
    }

    void startServer() throws InterruptedException {
        if (server != null) stopServer();
        server = StandInServer.boot();
        serverThread = new Thread(() -> {
            try {
                server.run();
            } catch (InterruptedException ignored) {
            }
        }, "server");
        serverThread.start();
    }

    @AfterEach
    void stop() throws InterruptedException {
        line("/cs stop");
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Thread-")) t.join(6000);
        stopServer();
    }

    private void stopServer() throws InterruptedException {
        server.halt();
        serverThread.join();
    }

    void line(String... lines) {
        for (String l : lines) StandInServer.line(server, l);
    }

    /** alice (op) and bob on T, carl on CT, and the match started. */
    void match() {
        line("join alice op", "join bob", "join carl", "team alice T", "team bob T", "team carl CT", "/cs start");
    }

    /** Waits until the tasks queued so far, and those they queue in turn, have run. */
    void settle() {
        for (int i = 0; i < 3; i++) CompletableFuture.runAsync(() -> {}, server::execute).join();
    }

    ServerPlayer p(String name) { return StandInServer.player(server, name); }

    boolean said(String text) { return server.output.stream().anyMatch(l -> l.contains(text)); }

    void await(String text) throws InterruptedException {
        for (int i = 0; !said(text); i++) {
            assertTrue(i < 200, "never said: " + text);
            Thread.sleep(50);
        }
    }

    /** The counts of NAME's stacks of ITEM. */
    List<Integer> counts(String name, String item) {
        Inventory inv = p(name).m_150109_();
        Item wanted = StandInServer.item(item);
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(wanted)) counts.add(inv.m_8020_(i).m_41613_());
        return counts;
    }

    /** The T who was handed the C4. */
    String bombCarrier() { return counts("alice", C4).isEmpty() ? "bob" : "alice"; }
}
