/*
 * Checks the match lifecycle end to end by feeding console and player lines to the test server,
 * then reading CSGame's static fields, the printed output, inventories and the world. CSGame's
 * fields are not cleared by startServer, so a test can set them before a restart to see what the
 * start resets, or set them mid-match to jump ahead. Messages from the running clock are checked
 * with await, which polls for up to 200 × 50 ms = 10 s; said only looks at what is already
 * printed.
 */
package com.example.simplecs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Team;
import org.junit.jupiter.api.Test;

/** Jobs 1-9 and 15: load and setup, server start, the op gate, setspawn, start, endround, stop, the clock, match end. */
class MatchJobsTest extends ServerTestBase {
    @Test
    void setupLetsDogTagsStackTo64() {
        // counts gives one entry per slot holding the item, so [64] means a single stack; a lower
        // stack limit would split the 64 tags across several slots.
        line("join alice", "give alice " + TAG + " 64");
        assertEquals(List.of(64), counts("alice", TAG));
    }

    @Test
    void serverStartResetsTheMatchAndLoadsSpawns() throws Exception {
        CSGame.isGameActive = true;
        CSGame.scoreT = 5;
        CSGame.spawnCT = new BlockPos(1, 2, 3);
        // The spawns file holds each spawn as BlockPos's packed long; this one has only a spawnT
        // key.
        Files.writeString(SPAWNS, "{\"spawnT\":" + new BlockPos(-10, 64, 300).m_121878_() + "}");
        startServer();
        assertFalse(CSGame.isGameActive);
        assertEquals(0, CSGame.scoreT);
        assertEquals(new BlockPos(-10, 64, 300), CSGame.spawnT);
        assertEquals(new BlockPos(1, 2, 3), CSGame.spawnCT); // a missing key keeps the spawn
        // Invalid JSON must not stop the server starting, and spawnT keeps its earlier value.
        Files.writeString(SPAWNS, "{broken");
        startServer(); // printed, not thrown
        assertEquals(new BlockPos(-10, 64, 300), CSGame.spawnT);
    }

    @Test
    void onlyTheConsoleAndOpsRunCs() {
        // bob has permission 0, so the op-only cs node is hidden from him and the line fails as an
        // unknown command, reported under his name.
        line("join alice op", "join bob", "as bob /cs start");
        assertTrue(said("[bob] Unknown or incomplete command"));
        assertFalse(CSGame.isGameActive);
        line("as alice /cs start");
        assertTrue(CSGame.isGameActive);
    }

    @Test
    void setspawnTakesThePlayersBlock() throws Exception {
        // The block is found by flooring, not truncating: z -2.5 gives -3 and x 10.7 gives 10.
        line("join alice op", "tp alice 10.7 64 -2.5", "as alice /cs setspawn T");
        assertTrue(said("[alice] Спавн Террористов установлен на 10, 64, -3"));
        assertEquals(new BlockPos(10, 64, -3), CSGame.spawnT);
        long saved = JsonParser.parseString(Files.readString(SPAWNS)).getAsJsonObject().get("spawnT").getAsLong();
        assertEquals(new BlockPos(10, 64, -3), BlockPos.m_122022_(saved));

        // The console has no position, so setspawn without coordinates returns 0 and prints
        // nothing.
        int printed = server.output.size();
        assertEquals(0, server.dispatcher.execute("cs setspawn CT", new CommandSourceStack(server, null)));
        assertEquals(printed, server.output.size());

        // Deleting the file first lets the check below prove that an invalid team writes nothing.
        Files.delete(SPAWNS);
        line("as alice /cs setspawn X");
        assertTrue(said("[alice] Неверная команда. Используйте 'T' или 'CT'."));
        assertFalse(Files.exists(SPAWNS));
    }

    @Test
    void setspawnAtAGivenPosition() throws Exception {
        // A lower-case team (t) is accepted, and the console can set a spawn once coordinates are
        // given.
        line("join alice op", "as alice /cs setspawn t -7 70 300", "/cs setspawn CT 20 64 5");
        assertTrue(said("Спавн Спецназа установлен на 20, 64, 5"));
        // Zeroing both spawns means the values checked after the restart can only come from the
        // file.
        CSGame.spawnT = CSGame.spawnCT = new BlockPos(0, 0, 0);
        startServer();
        assertEquals(new BlockPos(-7, 70, 300), CSGame.spawnT);
        assertEquals(new BlockPos(20, 64, 5), CSGame.spawnCT);
    }

    @Test
    void startBuildsRoundOne() throws Exception {
        line("join alice op", "join bob", "join carl", "team alice T", "team bob T", "team carl CT",
                "/cs setspawn T 10 64 -3", "/cs setspawn CT 20 64 5", "give alice " + TAG + " 5",
                "give alice superbwarfare:defuser", "give bob superbwarfare:knife", "kill bob");
        CSGame.scoreT = 3;
        p("carl").food.level = 5;
        line("/cs start");
        assertEquals(0, CSGame.scoreT);
        // Rule f_46156_ is on during the match; stop turns it off again.
        assertTrue(server.m_129900_().m_46207_(GameRules.f_46156_));
        assertEquals(Team.Visibility.NEVER, server.m_129896_().m_83489_("T").nameTagVisibility);
        assertEquals(Team.Visibility.NEVER, server.m_129896_().m_83489_("CT").nameTagVisibility);
        assertTrue(said("=== МАТЧ Counter-Strike НАЧАЛСЯ! ==="));
        assertTrue(server.m_129783_().entities.isEmpty());
        // Every player is re-kitted whatever they held: alice's 5 tags become 2, and the one
        // effect lasts 3000 ticks (150 s at 20 ticks a second) and is not visible.
        for (String name : List.of("alice", "bob", "carl")) {
            ServerPlayer p = p(name);
            assertEquals(List.of(2), counts(name, TAG));
            assertEquals(List.of(1), counts(name, "superbwarfare:knife"));
            assertEquals(GameType.ADVENTURE, p.f_8941_.m_9290_());
            assertEquals(40, p.health);
            assertEquals(40, p.maxHealth.value);
            assertEquals(20, p.food.level);
            assertEquals(List.of(new MobEffectInstance(MobEffects.f_19596_, 3000, 0, false, false)), p.effects);
        }
        assertEquals(List.of(), counts("alice", "superbwarfare:defuser"));
        assertEquals(List.of(1), counts("bob", "superbwarfare:glock_17"));
        assertEquals(List.of(1), counts("carl", "superbwarfare:m_1911"));
        // Players land on the block centre: T spawn 10 64 -3 gives x 10.5, z -2.5; CT spawn 20 64
        // 5 gives 20.5, 5.5; y is the block plus 0.1.
        assertEquals(List.of(10.5, -2.5, 20.5, 5.5), List.of(p("bob").x, p("bob").z, p("carl").x, p("carl").z));
        assertEquals(64.1, p("alice").y, 1e-9);
        // Exactly one of the two T holds the C4, which bombCarrier relies on.
        assertEquals(1, counts("alice", C4).size() + counts("bob", C4).size());
        assertEquals(List.of(), counts("carl", C4));
        // 02:15 is 135 seconds; seeing 02:14 next shows the clock counting down.
        await("[carl] ▲ РАУНД 1 НАЧАЛСЯ! ▲");
        await("[carl actionbar] Раунд 1 | Время: 02:15");
        await("[carl actionbar] Раунд 1 | Время: 02:14");
    }

    @Test
    void endroundBanksTokensAndStartsTheNextRound() throws Exception {
        match();
        line("give alice superbwarfare:defuser", "kill bob carl");
        // An unknown team returns 0, prints the usage line and leaves the round running.
        assertEquals(0, server.dispatcher.execute("cs endround X", new CommandSourceStack(server, null)));
        assertTrue(said("Неверная команда. Используйте 'T' или 'CT'."));
        assertTrue(CSGame.isRoundActive);
        line("/cs endround t");
        assertTrue(said("[carl] Победили: Террористы"));
        assertTrue(said("Раунд принудительно завершен. Победитель: T"));
        assertEquals(1, CSGame.scoreT);
        await("Следующий раунд через 5 секунд...");
        await("РАУНД 2 НАЧАЛСЯ");
        assertEquals(List.of(6), counts("alice", TAG)); // 2 carried + 4 for the win
        assertEquals(List.of(1), counts("alice", "superbwarfare:defuser"));
        assertEquals(List.of(6), counts("bob", TAG)); // dead: 2 banked from the drops + 4
        assertEquals(GameType.ADVENTURE, p("bob").f_8941_.m_9290_());
        assertEquals(List.of(5), counts("carl", TAG)); // 2 carried + 1 for the kill + 2 for the loss
        assertEquals(1, counts("alice", C4).size() + counts("bob", C4).size());
    }

    @Test
    void stopEndsTheMatchRemovesTheBombAndPutsTheRuleBack() throws Exception {
        match();
        // No regions file exists here, so any block counts as a plant site.
        line("use " + bombCarrier() + " 3 63 3 " + C4);
        assertFalse(server.m_129783_().blocks.isEmpty());
        line("/cs stop");
        assertTrue(said("[carl] Матч Counter-Strike принудительно остановлен."));
        assertFalse(CSGame.isGameActive);
        assertTrue(server.m_129783_().blocks.isEmpty());
        assertFalse(server.m_129900_().m_46207_(GameRules.f_46156_));
        int printed = server.output.size();
        Thread.sleep(1500);
        assertEquals(printed, server.output.size()); // the clock has stopped
    }

    @Test
    void clockRunningOutGivesTheRoundToCT() throws Exception {
        match();
        // Jumping the clock to 2 seconds lets the time-out fall within await's 10 s limit.
        CSGame.remainingSeconds = 2;
        await("[carl] Победили: Спецназ");
        assertEquals(1, CSGame.scoreCT);
    }

    @Test
    void firstTeamToEightWinsTheMatch() throws Exception {
        match();
        // One more CT win makes 8, which ends the match instead of starting a countdown.
        CSGame.scoreCT = 7;
        line("/cs endround CT");
        assertTrue(said("Матч завершен! T: 0 CT: 8"));
        assertFalse(CSGame.isGameActive);
        // 5.5 s outlasts the 5-second gap, so round 2 would have been announced had the match gone
        // on.
        Thread.sleep(5500);
        assertFalse(said("РАУНД 2"));
    }
}
