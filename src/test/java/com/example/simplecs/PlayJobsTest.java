/*
 * Checks in-round play: plant zones read from the regions file, planting and the bomb timer,
 * defusing with and without a defuser, tokens banked on death, respawning as a spectator, and who
 * may pick up the C4. Each test starts a match, acts through console lines such as use, kill and
 * pickup, then checks CSGame, the overworld's blocks and entities, inventories and the printed
 * output.
 */
package com.example.simplecs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs 10-14: planting, defusing, death and tokens, respawn, C4 pickup. */
class PlayJobsTest extends ServerTestBase {
    /**
     * Builds one entry of the regions file: a box from min to max on both x and z and from 60 to
     * 64 on y, in the given world.
     */
    static String region(String name, String world, int min, int max) {
        return "\"" + name + "\":{\"name\":\"" + name + "\",\"worldId\":\"minecraft:" + world + "\",\"minX\":" + min + ",\"minY\":60,\"minZ\":" + min
                + ",\"maxX\":" + max + ",\"maxY\":64,\"maxZ\":" + max + "}";
    }

    boolean inZone(int x, int y, int z) { return CSGame.isAtPlantZone(new BlockPos(x, y, z), server.m_129783_()); }

    /** Plants the C4 on 3 63 3, so the TNT stands on 3 64 3. */
    void plant() {
        // Clicking block 3 63 3 puts the bomb on its top face, one block up.
        line("use " + bombCarrier() + " 3 63 3 " + C4);
        assertEquals(Blocks.f_50077_, server.m_129783_().blocks.get(new BlockPos(3, 64, 3)));
    }

    /** The last defuse percentage carl saw. */
    int lastDefusePercent() {
        // Keeps the latest matching line; stripping every non-digit turns a reading such as 42%
        // into 42. With no such line the parse throws NumberFormatException.
        String last = "";
        for (String l : server.output) if (l.startsWith("[carl actionbar] Разминирование: ")) last = l;
        return Integer.parseInt(last.replaceAll("\\D", ""));
    }

    List<String> itemsInWorld() {
        List<String> items = new ArrayList<>();
        server.m_129783_().entities.forEach(e -> items.add(((ItemEntity) e).m_32055_().item.toString()));
        return items;
    }

    @Test
    void tPlantsOnAZoneAndTheBombExplodes() throws Exception {
        Files.writeString(REGIONS, "{" + region("Site A", "overworld", 0, 5) + "}");
        match();
        String t = bombCarrier();
        // carl is CT, so holding a C4 does not let him plant.
        line("give carl " + C4, "use carl 1 60 1 " + C4);
        assertTrue(said("[carl] Только Террористы!"));
        line("use " + t + " 9 60 9 " + C4);
        assertTrue(said("[" + t + "] Ставить бомбу можно только на Плентах (A/B)!"));
        assertTrue(server.m_129783_().blocks.isEmpty());
        // The clicked block 5 64 5 is the zone's top corner; the bomb lands at 5 65 5, which is
        // outside, so the clicked block is what is checked.
        line("use " + t + " 5 64 5 " + C4);
        assertEquals(Blocks.f_50077_, server.m_129783_().blocks.get(new BlockPos(5, 65, 5)));
        assertEquals(List.of(), counts(t, C4));
        assertTrue(said("[carl] ☄ БОМБА ЗАЛОЖЕНА! ☄"));
        await("[carl actionbar] Раунд 1 | ⚠️ БОМБА: 40с ⚠️");
        // Cutting the 40-second timer to 38 brings the explosion and the T win within await's
        // limit.
        CSGame.bombTimer = 38;
        await("[carl] Победили: Террористы");
        assertTrue(said("БОМБА: 1с"));
        assertTrue(server.m_129783_().blocks.isEmpty());
    }

    @Test
    void plantZonesAreTheNamedRegionsOfThisWorld() throws Exception {
        assertTrue(inZone(999, 0, 999)); // no file: anywhere
        // A covers 0 to 5, mid 10 to 15, b 20 to 25 but in the nether, and Plant 2 only x and z
        // 30; all span y 60 to 64.
        Files.writeString(REGIONS, "{" + region("A", "overworld", 0, 5) + "," + region("mid", "overworld", 10, 15) + ","
                + region("b", "the_nether", 20, 25) + "," + region("Plant 2", "overworld", 30, 30) + "}");
        assertTrue(inZone(0, 60, 0));
        // Bounds are inclusive: 5 64 5 is in, one block further on x or y is out.
        assertTrue(inZone(5, 64, 5));
        assertFalse(inZone(6, 64, 5));
        assertFalse(inZone(5, 65, 5));
        // 12 62 12 lies inside mid and 22 62 22 inside b, yet neither counts as a plant zone.
        assertFalse(inZone(12, 62, 12));
        assertFalse(inZone(22, 62, 22));
        assertTrue(inZone(30, 62, 30));
    }

    @Test
    void ctDefusesInSixSeconds() {
        match();
        plant();
        line("use carl 3 64 3 superbwarfare:knife 6");
        assertTrue(said("[carl actionbar] Разминирование: "));
        assertTrue(said("[carl] Победили: Спецназ"));
        assertTrue(server.m_129783_().blocks.isEmpty());
        assertEquals(1, CSGame.scoreCT);
    }

    @Test
    void defuseRestartsAfterAPauseAndTakesThreeSecondsWithTheDefuser() throws Exception {
        match();
        plant();
        // A T using a knife on the bomb starts no defuse.
        line("use " + bombCarrier() + " 3 64 3 superbwarfare:knife 1");
        assertFalse(said("Разминирование"));
        // carl's first attempt is broken by a 700 ms pause; the next reading under 25% shows the
        // progress started over rather than resuming.
        line("give carl superbwarfare:defuser", "use carl 3 64 3 superbwarfare:knife 2");
        Thread.sleep(700);
        line("use carl 3 64 3 superbwarfare:knife 1");
        assertTrue(lastDefusePercent() < 25, "progress went on after the pause");
        Thread.sleep(700);
        line("use carl 3 64 3 superbwarfare:defuser 3");
        assertTrue(said("[carl] Победили: Спецназ"));
        assertTrue(server.m_129783_().blocks.isEmpty());
    }

    @Test
    void deathBanksDogTagsAndKillTokensForTheNextRound() throws Exception {
        match();
        String t = bombCarrier(), other = t.equals("alice") ? "bob" : "alice";
        // In kill lines the first name dies and the second, if given, is the killer.
        line("kill " + t + " carl");
        assertTrue(said("[carl] +1 Жетон за ликвидацию противника!"));
        // The dead T drops pistol, knife and C4 but no dog tags, which are banked.
        assertEquals(List.of("superbwarfare:glock_17", "superbwarfare:knife", C4), itemsInWorld());
        line("kill carl " + other);
        await("[carl] Победили: Террористы"); // no CT alive
        await("РАУНД 2 НАЧАЛСЯ");
        assertEquals(List.of(6), counts(t, TAG)); // 2 banked from the drops + 4
        assertEquals(List.of(7), counts(other, TAG)); // 2 + 1 for the kill + 4
        assertEquals(List.of(5), counts("carl", TAG)); // 2 + 1 + 2
    }

    @Test
    void eliminationWithTheBombPlantedAndWithNobodyLeft() throws Exception {
        line("join alice op", "join carl", "team alice T", "team carl CT", "/cs start");
        plant();
        // settle lets the queued death handling run before checking the round is still going.
        line("kill alice");
        settle();
        assertTrue(CSGame.isRoundActive); // no T alive, but the bomb is planted
        line("kill carl");
        await("[carl] Победили: Террористы"); // nobody alive
    }

    @Test
    void respawnDuringAMatchMakesASpectatorAndChecksTheRound() throws Exception {
        line("join alice op", "join carl", "team alice T", "team carl CT", "/cs start", "kill alice");
        assertEquals(GameType.SPECTATOR, p("alice").f_8941_.m_9290_());
        assertTrue(p("alice").m_6084_());
        await("[carl] Победили: Спецназ"); // no T alive and no bomb
    }

    @Test
    void onlyTPickUpTheC4() {
        match();
        String t = bombCarrier(), other = t.equals("alice") ? "bob" : "alice";
        // Killing the carrier drops the C4; CT carl is refused it.
        line("kill " + t, "pickup carl " + C4);
        assertTrue(said("carl can't pick up " + C4));
        assertEquals(List.of(), counts("carl", C4));
        line("pickup " + other + " " + C4);
        assertEquals(List.of(1), counts(other, C4));
    }
}
