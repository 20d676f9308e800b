// Stand-in for Minecraft's ServerPlayer: a connected player and the state the mod reads and sets.
// System and action-bar messages go to the server's output as [NAME] text and [NAME actionbar] text.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final GameMode f_8941_ = new GameMode();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public final String name;
    public final int permission;
    public final Inventory inventory = new Inventory();
    public final Attributes.AttributeInstance maxHealth = new Attributes.AttributeInstance();
    public final FoodData food = new FoodData();
    public final List<MobEffectInstance> effects = new ArrayList<>();
    public PlayerTeam team;
    public float health = 20, yRot, xRot;

    public ServerPlayer(MinecraftServer server, String name, int permission) {
        f_8924_ = server;
        this.name = name;
        this.permission = permission;
        level = server.m_129783_();
    }

    /**
     * Derived from the name here; a real player's UUID comes from its game profile.
     */
    public UUID m_20148_() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    public Team m_5647_() { return team; }

    public ServerLevel m_284548_() { return level; }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Inventory m_150109_() { return inventory; }

    public ItemStack m_21120_(InteractionHand hand) {
        // The off hand always gives EMPTY here, unlike Minecraft, which returns the off-hand slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(inventory.selected) : ItemStack.EMPTY;
    }

    public boolean m_21224_() { return health <= 0; }

    public boolean m_6084_() { return !removed && health > 0; }

    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, (float) maxHealth.value)); }

    /**
     * Only max health exists here; other attributes give null, though Minecraft players carry
     * many.
     */
    public Attributes.AttributeInstance m_21051_(String attribute) { return attribute.equals(Attributes.f_22276_) ? maxHealth : null; }

    public FoodData m_36324_() { return food; }

    /**
     * Replaces a same-kind effect outright; Minecraft merges it, taking only a higher amplifier or
     * longer duration.
     */
    public void m_7292_(MobEffectInstance effect) {
        effects.removeIf(e -> e.effect().equals(effect.effect()));
        effects.add(effect);
    }

    public void m_143403_(GameType type) { f_8941_.type = type; }

    public void m_213846_(Component message) { f_8924_.say("[" + name + "] " + message.text()); }

    public void m_240418_(Component message, boolean actionBar) {
        f_8924_.say("[" + name + (actionBar ? " actionbar] " : "] ") + message.text());
    }

    public static class GameMode {
        private GameType type = GameType.SURVIVAL;

        public GameType m_9290_() { return type; }
    }

    public static class FoodData {
        public int level = 20;

        public void m_38705_(int level) { this.level = level; }
    }

    /** The player's inventory menu; its 2x2 crafting grid stays empty here. */
    public static class InventoryMenu {
        private final List<ItemStack> craftSlots = new ArrayList<>();

        public List<ItemStack> m_39730_() { return craftSlots; }
    }
}
