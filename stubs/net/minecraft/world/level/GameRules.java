// Stand-in for Minecraft's GameRules: the doImmediateRespawn rule, false at first.
package net.minecraft.world.level;

import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final String f_46156_ = "doImmediateRespawn";
    private final Map<String, BooleanValue> rules = Map.of(f_46156_, new BooleanValue());

    public boolean m_46207_(String rule) { return rules.get(rule).value; }

    public BooleanValue m_46170_(String rule) { return rules.get(rule); }

    public static class BooleanValue {
        private boolean value;

        /**
         * The server is ignored; Minecraft's set also runs the rule's change callback.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
    }
}
