// Stand-in for Minecraft's Team: a named team and its nametag visibility.
package net.minecraft.world.scores;

public abstract class Team {
    public abstract String m_5758_();

    public enum Visibility { ALWAYS, NEVER }
}
