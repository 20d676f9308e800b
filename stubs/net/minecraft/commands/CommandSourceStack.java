// Stand-in for Minecraft's CommandSourceStack: the console (permission 4) or a player (4 when op, else 0).
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }

    public boolean m_6761_(int level) { return (player == null ? 4 : player.permission) >= level; }

    public ServerPlayer m_230896_() { return player; }

    public ServerLevel m_81372_() { return player == null ? server.m_129783_() : player.m_284548_(); }

    /**
     * Broadcast just prints a player's message again to the output; Minecraft relays it to ops and
     * the log under game rules.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        send(message.get());
        if (broadcast && player != null) server.say(message.get().text());
    }

    public void m_81352_(Component message) { send(message); }

    private void send(Component message) {
        if (player == null) server.say(message.text());
        else player.m_213846_(message);
    }
}
