// Stand-in for Minecraft's PlayerTeam: a scoreboard team.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;
    public Visibility nameTagVisibility = Visibility.ALWAYS;

    public PlayerTeam(String name) { this.name = name; }

    @Override
    public String m_5758_() { return name; }

    /**
     * Skips Minecraft's scoreboard update on change.
     */
    public void m_83346_(Visibility visibility) { nameTagVisibility = visibility; }
}
