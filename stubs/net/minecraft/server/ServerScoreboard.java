// Stand-in for Minecraft's ServerScoreboard: teams by name.
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.scores.PlayerTeam;

public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new ConcurrentHashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    public PlayerTeam team(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }
}
