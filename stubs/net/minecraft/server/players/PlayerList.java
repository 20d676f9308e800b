// Stand-in for Minecraft's PlayerList: the connected players.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }

    /** Brings the same player back alive at full health; posts no event. */
    public ServerPlayer m_11236_(ServerPlayer player, boolean keepEverything) {
        player.m_21153_((float) player.m_21051_(Attributes.f_22276_).value);
        return player;
    }
}
