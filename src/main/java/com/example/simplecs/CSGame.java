/*
 * Runs a round-based two-team match on the server. startMatch resets the score and forces the
 * immediate-respawn rule on, then startNewRound re-equips, heals and teleports every player and
 * starts a background thread that posts one clock tick per second to the server thread. A round
 * ends through endRound, which the clock calls on timeout or bomb expiry and checkRoundEnd calls
 * after a death. endRound pays tokens, updates the score and, until one side reaches 8, schedules
 * the next round five seconds later. Spawn points persist in a JSON file in the config folder.
 */
package com.example.simplecs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CSGame {
    /**
     * The timer threads read these flags, so they are volatile; the timer loop exits as soon as
     * either one becomes false.
     */
    public static volatile boolean isGameActive = false;
    public static volatile boolean isRoundActive = false;
    public static int scoreT = 0;
    public static int scoreCT = 0;
    public static int currentRoundNum = 0;

    public static BlockPos spawnT = new BlockPos(0, 100, 0);
    public static BlockPos spawnCT = new BlockPos(0, 100, 0);
    public static boolean isBombPlanted = false;
    public static BlockPos plantedPos = null;
    /**
     * Round clock in seconds; 135 shows as 02:15 in the timer (135 / 60 = 2, 135 % 60 = 15).
     */
    public static int remainingSeconds = 135;
    /**
     * Seconds since the bomb was planted; the HUD shows 40 - bombTimer, and the round goes to T
     * when it reaches 40.
     */
    public static int bombTimer = 0;

    /**
     * Generation counter that changes on every round start, round end and stopMatch; each timer
     * thread captures it at start and stops once it differs.
     */
    public static volatile int currentRoundId = 0;
    /**
     * Per-player defuse timestamps keyed by UUID, emptied at every round start and at server
     * start, so nothing carries between rounds.
     */
    public static Map<UUID, Long> defuseStartTime = new HashMap<>();
    public static Map<UUID, Long> lastDefuseTime = new HashMap<>();

    private static boolean originalImmediateRespawn = false;

    /**
     * Looked up in the registry on every call rather than cached; startNewRound null-checks each
     * result before using it.
     */
    public static Item getCurrencyItem() { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "dog_tag")); }
    public static Item getC4Item() { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "c4_bomb")); }
    public static Item getDefuserItem() { return ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "defuser")); }

    /**
     * Each spawn is written as one long number, which load turns back into a BlockPos; any I/O
     * error is printed and otherwise ignored.
     */
    public static void save() {
        try {
            File file = FMLPaths.CONFIGDIR.get().resolve("simplecs_spawns.json").toFile();
            JsonObject json = new JsonObject();
            json.addProperty("spawnT", spawnT.m_121878_()); json.addProperty("spawnCT", spawnCT.m_121878_());
            try (Writer w = new FileWriter(file)) { new Gson().toJson(json, w); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * A missing file leaves the current spawns unchanged, and each key is optional, so a file
     * holding only spawnT changes only spawnT.
     */
    public static void load() {
        try {
            File file = FMLPaths.CONFIGDIR.get().resolve("simplecs_spawns.json").toFile();
            if (file.exists()) {
                try (Reader r = new FileReader(file)) {
                    JsonObject json = new Gson().fromJson(r, JsonObject.class);
                    if (json.has("spawnT")) spawnT = BlockPos.m_122022_(json.get("spawnT").getAsLong());
                    if (json.has("spawnCT")) spawnCT = BlockPos.m_122022_(json.get("spawnCT").getAsLong());
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Zeroing currentRoundNum here makes the following startNewRound run as round 1, which gives
     * every player the fixed starting balance of 2 tokens.
     */
    public static void startMatch() {
        scoreT = 0; scoreCT = 0; currentRoundNum = 0; isGameActive = true;
        CSEvents.clearAllSavedTokens();

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // The rule's current value is kept so stopMatch or the match end can put it back after
            // the match forces it to true.
            originalImmediateRespawn = server.m_129900_().m_46207_(GameRules.f_46156_);
            server.m_129900_().m_46170_(GameRules.f_46156_).m_46246_(true, server);

            ServerScoreboard scoreboard = server.m_129896_();
            // Hides name tags for the T and CT teams only if they already exist on the scoreboard;
            // no team is created here.
            for (String t : new String[]{"T", "CT"}) {
                PlayerTeam team = scoreboard.m_83489_(t);
                if (team != null) team.m_83346_(Team.Visibility.NEVER);
            }
        }

        broadcast("§6§l=== МАТЧ Counter-Strike НАЧАЛСЯ! ===");
        startNewRound();
    }

    public static void stopMatch() {
        // currentRoundId is bumped after the flags are cleared, so a running timer thread or an
        // already queued tick sees a changed id and returns.
        isGameActive = false; isRoundActive = false; cleanupBomb(); currentRoundId++;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) server.m_129900_().m_46170_(GameRules.f_46156_).m_46246_(originalImmediateRespawn, server);
        broadcast("§c§lМатч Counter-Strike принудительно остановлен.");
    }

    public static void startNewRound() {
        // Also catches the delayed call queued by endRound when the match was stopped during the
        // five-second wait.
        if (!isGameActive) return;
        isRoundActive = true; currentRoundId++; currentRoundNum++; remainingSeconds = 135; bombTimer = 0;
        isBombPlanted = false; cleanupBomb(); defuseStartTime.clear(); lastDefuseTime.clear();
        // Captured so that the timer thread and each task it posts can tell whether this round is
        // still the current one.
        int token = currentRoundId;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Discards every dropped item entity in that level, so items dropped last round do not
        // carry over.
        if (server != null) server.m_129783_().m_8583_().forEach(e -> { if (e instanceof ItemEntity) e.m_146870_(); });

        Item c4 = getC4Item();
        Item knife = ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "knife"));
        Item glock = ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "glock_17"));
        Item m1911 = ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "m_1911"));
        Item tokenItem = getCurrencyItem();
        List<ServerPlayer> terrs = new ArrayList<>();

        // Loops over a copy, because a dead player is swapped below for the player object returned
        // by the respawn call.
        for (ServerPlayer p : new ArrayList<>(getAllPlayers())) {

            // Computed before the respawn step replaces a dead player; spectators count as dead
            // too.
            boolean wasDead = p.m_21224_() || p.f_8941_.m_9290_() == GameType.SPECTATOR;

            if (p.m_21224_()) p = p.f_8924_.m_6846_().m_11236_(p, false);

            int invTokens = 0;
            if (tokenItem != null) {
                for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
                    ItemStack st = p.m_150109_().m_8020_(i);
                    if (st.m_150930_(tokenItem)) {
                        invTokens += st.m_41613_();
                    }
                }
            }

            int savedTokens = CSEvents.getAndClearSavedTokens(p.m_20148_());
            // Balance = tokens carried plus tokens banked by endRound; e.g. 3 carried plus 4 for a
            // win gives 7.
            int totalTokens = invTokens + savedTokens;

            // Round 1 wipes the inventory and sets the balance to 2, whatever was carried or
            // banked. A player who was dead or spectating loses the inventory but keeps the
            // balance. A survivor keeps their gear and loses only C4 and token stacks; the tokens
            // come back below, so they are not counted twice.
            if (currentRoundNum == 1) {
                p.m_150109_().m_6211_();
                totalTokens = 2;
            } else if (wasDead) {
                p.m_150109_().m_6211_();
            } else {
                if (c4 != null) p.m_150109_().m_36022_(s -> s.m_150930_(c4), -1, p.f_36095_.m_39730_());
                if (tokenItem != null) p.m_150109_().m_36022_(s -> s.m_150930_(tokenItem), -1, p.f_36095_.m_39730_());
            }

            // The whole balance is added back as one stack; a balance of zero adds nothing.
            if (tokenItem != null && totalTokens > 0) {
                p.m_150109_().m_36054_(new ItemStack(tokenItem, totalTokens));
            }

            p.m_143403_(GameType.ADVENTURE);
            Objects.requireNonNull(p.m_21051_(Attributes.f_22276_)).m_22100_(40.0);
            p.m_21153_(40.0f);
            p.m_36324_().m_38705_(20);
            // 3000 ticks is 150 seconds at the standard 20 ticks per second, which outlasts the
            // 135-second round clock.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 3000, 0, false, false));

            // Spawn is centred in the block (+0.5 on X and Z) and 0.1 above it, with facing kept.
            // Each team's sidearm and the shared knife are given only if not already carried.
            // Players on neither team stay where they are but still get a knife.
            if (isTeam(p, "T")) {
                p.m_8999_(p.m_284548_(), spawnT.m_123341_() + 0.5, spawnT.m_123342_() + 0.1, spawnT.m_123343_() + 0.5, p.m_146908_(), p.m_146909_());
                terrs.add(p);
                if (glock != null && !hasItem(p, glock)) p.m_150109_().m_36054_(new ItemStack(glock));
            } else if (isTeam(p, "CT")) {
                p.m_8999_(p.m_284548_(), spawnCT.m_123341_() + 0.5, spawnCT.m_123342_() + 0.1, spawnCT.m_123343_() + 0.5, p.m_146908_(), p.m_146909_());
                if (m1911 != null && !hasItem(p, m1911)) p.m_150109_().m_36054_(new ItemStack(m1911));
            }
            if (knife != null && !hasItem(p, knife)) p.m_150109_().m_36054_(new ItemStack(knife));
        }

        // Every branch above removed C4 from inventories, so the single random terrorist picked
        // here ends up with the only C4 handed out.
        if (!terrs.isEmpty() && c4 != null) {
            terrs.get(new Random().nextInt(terrs.size())).m_150109_().m_36054_(new ItemStack(c4));
        }

        // Sleeping happens off the server thread, and every state change is posted with execute.
        // The id check is repeated inside the task because the round may end between posting and
        // running.
        new Thread(() -> {
            if (server != null) server.execute(() -> broadcast("§a§l▲ РАУНД " + currentRoundNum + " НАЧАЛСЯ! ▲"));
            while (isGameActive && isRoundActive && currentRoundId == token) {
                try { Thread.sleep(1000); } catch (Exception ignored){}
                MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
                if (s != null) s.execute(() -> {
                    if (!isGameActive || !isRoundActive || currentRoundId != token) return;
                    String timeStr = String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60);
                    displayAction("§lРаунд " + currentRoundNum + " §r| " + (isBombPlanted ? "§c§l⚠️ БОМБА: " + (40 - bombTimer) + "с ⚠️" : "§eВремя: " + timeStr));
                    // The clock and the bomb countdown exclude each other: once the bomb is
                    // planted the round clock freezes. For example, a plant at 01:00 means T wins
                    // 40 seconds later, not at 00:00.
                    if (!isBombPlanted) { remainingSeconds--; if (remainingSeconds <= 0) endRound("CT", "TIMEOUT"); }
                    else { bombTimer++; if (bombTimer >= 40) endRound("T", "EXPLODED"); }
                });
            }
        }).start();
    }

    public static void checkRoundEnd(ServerPlayer deadPlayer) {
        if (!isGameActive || !isRoundActive) return;
        MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
        if (s != null) s.execute(() -> {
            if (!isGameActive || !isRoundActive) return;
            int aliveT = 0, aliveCT = 0;
            for (ServerPlayer p : getAllPlayers()) {
                // deadPlayer is matched by UUID and skipped, so it is not counted even if it still
                // reports alive when this task runs.
                if (deadPlayer != null && p.m_20148_().equals(deadPlayer.m_20148_())) continue;
                if (!p.m_6084_() || p.m_21224_() || p.f_8941_.m_9290_() == GameType.SPECTATOR) continue;

                if (isTeam(p, "T")) aliveT++;
                else if (isTeam(p, "CT")) aliveCT++;
            }
            // Rules: all T dead gives CT the round only while no bomb is planted. All CT dead with
            // a T alive gives T the round, and both sides empty also goes to T. With the bomb
            // planted and no T alive, nothing is decided, and the bomb timer keeps running.
            if (!isBombPlanted && aliveT == 0 && aliveCT > 0) endRound("CT", "ELIMINATION");
            else if (aliveCT == 0 && aliveT > 0) endRound("T", "ELIMINATION");
            else if (aliveT == 0 && aliveCT == 0) endRound("T", "ELIMINATION");
        });
    }

    /**
     * The region file is read on every call, and a missing file allows planting anywhere. A region
     * counts only if it belongs to the current dimension and has a matching name: e.g. "SiteA"
     * matches, "Alpha" does not. Any parse error or malformed region falls through to false.
     */
    public static boolean isAtPlantZone(BlockPos pos, Level level) {
        // Читаем файл simpleguard_regions.json из папки конфигурации
        File file = FMLPaths.CONFIGDIR.get().resolve("simpleguard_regions.json").toFile();
        if (!file.exists()) return true;

        try (Reader reader = new FileReader(file)) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            String currentWorld = level.m_46472_().m_135782_().toString();

            for (var entry : json.entrySet()) {
                JsonObject r = entry.getValue().getAsJsonObject();
                String name = r.get("name").getAsString().toLowerCase();
                String worldId = r.get("worldId").getAsString();

                // Ищем регионы с "a", "b", "site" или "plant" в названии
                if (worldId.equals(currentWorld) && (name.contains("site") || name.contains("plant") || name.equals("a") || name.equals("b"))) {
                    int minX = r.get("minX").getAsInt();
                    int minY = r.get("minY").getAsInt();
                    int minZ = r.get("minZ").getAsInt();
                    int maxX = r.get("maxX").getAsInt();
                    int maxY = r.get("maxY").getAsInt();
                    int maxZ = r.get("maxZ").getAsInt();

                    int x = pos.m_123341_();
                    int y = pos.m_123342_();
                    int z = pos.m_123343_();

                    // Bounds are inclusive on all six sides; minX 10 and maxX 12 admit X = 10, 11
                    // and 12.
                    if (x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ) {
                        return true; // Позиция в зоне планта
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        return false;
    }

    /**
     * The first call for a round clears isRoundActive, so a later call from the timer task or
     * checkRoundEnd returns without awarding the round twice.
     */
    public static synchronized void endRound(String winner, String reason) {
        if (!isGameActive || !isRoundActive) return;
        isRoundActive = false; currentRoundId++; isBombPlanted = false; cleanupBomb();

        broadcast("§6Победили: " + (winner.equals("T") ? "§cТеррористы" : "§bСпецназ"));

        // Экономика: 2 за проигрыш, 4 за победу
        for (ServerPlayer p : getAllPlayers()) {
            // Every online player is paid, and anyone on neither team gets the losing amount.
            int reward = isTeam(p, winner) ? 4 : 2;
            CSEvents.addSavedTokens(p.m_20148_(), reward);
        }

        if (winner.equals("T")) scoreT++; else if (winner.equals("CT")) scoreCT++;
        // First to 8 round wins ends the match; e.g. at 8-5 no next round is scheduled and the
        // respawn rule is restored.
        if (scoreT >= 8 || scoreCT >= 8) {
            broadcast("§6Матч завершен! §cT: " + scoreT + " §bCT: " + scoreCT); isGameActive = false;
            MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
            if (s != null) s.m_129900_().m_46170_(GameRules.f_46156_).m_46246_(originalImmediateRespawn, s);
        }
        else {
            // The delay runs on its own thread, and startNewRound is posted back to the server
            // thread, where it returns if the match has ended meanwhile.
            new Thread(() -> {
                MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
                if (s != null) s.execute(() -> broadcast("§7Следующий раунд через 5 секунд..."));
                try { Thread.sleep(5000); } catch (Exception ignored) {}
                s = ServerLifecycleHooks.getCurrentServer();
                if (s != null) s.execute(CSGame::startNewRound);
            }).start();
        }
    }

    public static void cleanupBomb() {
        // Resets the block at the stored position and forgets it; does nothing when no bomb was
        // placed.
        if (plantedPos != null) {
            MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
            if (s != null) s.m_129783_().m_46597_(plantedPos, Blocks.f_50016_.m_49966_());
            plantedPos = null;
        }
    }

    private static boolean hasItem(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) if (player.m_150109_().m_8020_(i).m_150930_(item)) return true;
        return false;
    }
    /**
     * Case-insensitive comparison of the team name; a player with no team never matches.
     */
    public static boolean isTeam(ServerPlayer p, String t) { return p.m_5647_() != null && p.m_5647_().m_5758_().equalsIgnoreCase(t); }
    /**
     * With no server running this returns an empty list, so every caller simply loops zero times.
     */
    private static List<ServerPlayer> getAllPlayers() { MinecraftServer s = ServerLifecycleHooks.getCurrentServer(); return s == null ? new ArrayList<>() : s.m_6846_().m_11314_(); }
    public static void broadcast(String m) { for (ServerPlayer p : getAllPlayers()) p.m_213846_(Component.m_237113_(m)); }
    private static void displayAction(String m) { Component c = Component.m_237113_(m); for (ServerPlayer p : getAllPlayers()) p.m_240418_(c, true); }
}
