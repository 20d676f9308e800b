// The stand-in server: does the game's and Forge's part of starting the mod and no more, then runs the
// server thread while another thread reads console lines (listed in the README). Tests boot through it too.
package standin;

import com.example.simplecs.CSEvents;
import com.example.simplecs.SimpleCS;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StandInServer {
    /** Forge's order: Superb Warfare's items, the @Mod class, the subscriber class, common setup, the server, its commands, its start. */
    public static MinecraftServer boot() {
        // Stand-in for the Superb Warfare mod: its items, none of them stacking.
        for (String id : new String[] {"dog_tag", "c4_bomb", "defuser", "knife", "glock_17", "m_1911"}) {
            ForgeRegistries.ITEMS.put(new ResourceLocation("superbwarfare", id), new Item("superbwarfare:" + id, 1));
        }
        // Replaced at each boot, which drops earlier listeners; Forge's game event bus is one
        // final field for the whole run.
        MinecraftForge.EVENT_BUS = new EventBus();
        FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext();
        new SimpleCS();
        MinecraftForge.EVENT_BUS.register(CSEvents.class);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.currentServer = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // mvn -q sets it to error for its whole JVM
        MinecraftServer server = boot();
        Thread console = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                    if (!line.isBlank()) line(server, line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.halt();
        });
        console.setDaemon(true);
        console.start();
        server.run();
        System.exit(0);
    }

    /** Hands one console line to the server thread and waits for it; `use` with SECONDS clicks every 200 ms for that long. */
    public static void line(MinecraftServer server, String line) {
        String[] w = line.trim().split("\\s+");
        try {
            int clicks = w[0].equals("use") && w.length > 6 ? (int) (Double.parseDouble(w[6]) * 5) : 0;
            for (int i = 0; i <= clicks; i++) {
                if (i > 0) Thread.sleep(200);
                CompletableFuture.runAsync(() -> run(server, line, w), server::execute).join();
            }
        } catch (Exception e) {
            Throwable cause = e instanceof CompletionException ? e.getCause() : e;
            server.say("Can't run '" + line + "': " + cause + " (the README lists the console lines)");
        }
    }

    private static void run(MinecraftServer server, String line, String[] w) {
        if (w[0].startsWith("/")) {
            command(server, null, line);
            return;
        }
        ServerLevel level = server.m_129783_();
        if (w[0].equals("world")) {
            List<ItemStack> items = new ArrayList<>();
            level.entities.forEach(e -> { if (e instanceof ItemEntity item) items.add(item.m_32055_()); });
            server.say("doImmediateRespawn " + server.m_129900_().m_46207_(GameRules.f_46156_) + ", blocks " + level.blocks + ", items " + items);
            return;
        }
        if (w[0].equals("join")) {
            ServerPlayer joined = new ServerPlayer(server, w[1], w.length > 2 && w[2].equals("op") ? 4 : 0);
            joined.y = 100;
            server.m_6846_().m_11314_().add(joined);
            server.say(w[1] + " joined the game");
            return;
        }
        ServerPlayer p = player(server, w[1]);
        Inventory inv = p.m_150109_();
        switch (w[0]) {
            case "as" -> command(server, p, line.trim().split("\\s+", 3)[2]);
            case "team" -> p.team = server.m_129896_().team(w[2]);
            case "tp" -> p.m_8999_(level, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), p.yRot, p.xRot);
            case "give" -> inv.m_36054_(new ItemStack(item(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "use" -> {
                if (w.length > 5) {
                    Item item = item(w[5]);
                    int slot = 0;
                    while (slot < inv.m_6643_() && !inv.m_8020_(slot).m_150930_(item)) slot++;
                    if (slot == inv.m_6643_()) throw new IllegalArgumentException(p.name + " has no " + w[5]);
                    inv.selected = slot;
                }
                BlockPos pos = new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                for (InteractionHand hand : InteractionHand.values()) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, pos));
            }
            case "kill" -> {
                p.m_21153_(0);
                // The post's result is not checked; in Forge a canceled death event keeps the
                // entity alive.
                MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p, new DamageSource(w.length > 2 ? player(server, w[2]) : null)));
                List<ItemEntity> drops = new ArrayList<>();
                for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_41613_() > 0) drops.add(new ItemEntity(level, inv.m_8020_(i)));
                inv.m_6211_();
                if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(p, drops))) level.entities.addAll(drops);
                server.say(p.name + " died");
                if (server.m_129900_().m_46207_(GameRules.f_46156_)) respawn(server, p);
            }
            case "respawn" -> respawn(server, p);
            case "pickup" -> {
                Item item = item(w[2]);
                ItemEntity drop = (ItemEntity) level.entities.stream()
                        .filter(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(item)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no " + w[2] + " lies in the world"));
                if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(p, drop))) {
                    server.say(p.name + " can't pick up " + w[2]);
                } else {
                    inv.m_36054_(drop.m_32055_());
                    // Removes the drop even when only part of it fitted; Minecraft leaves what did
                    // not fit lying in the world.
                    drop.m_146870_();
                    server.say(p.name + " picked up " + w[2]);
                }
            }
            case "info" -> {
                server.say(p.name + ": team " + (p.team == null ? "none" : p.team.m_5758_() + " (nametags " + p.team.nameTagVisibility + ")")
                        + ", " + p.f_8941_.m_9290_() + ", health " + p.health + "/" + p.maxHealth.value + ", food " + p.food.level
                        + ", effects " + p.effects + ", at " + p.x + " " + p.y + " " + p.z);
                for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_41613_() > 0) server.say("  slot " + i + ": " + inv.m_8020_(i));
            }
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    private static void respawn(MinecraftServer server, ServerPlayer p) {
        if (!p.m_21224_()) throw new IllegalArgumentException(p.name + " is alive");
        server.m_6846_().m_11236_(p, false);
        server.say(p.name + " respawned");
        // Posted here, after the call; in Forge, PlayerList's respawn posts this event itself,
        // with the new player object it creates.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
    }

    private static void command(MinecraftServer server, ServerPlayer p, String command) {
        CommandSourceStack source = new CommandSourceStack(server, p);
        try {
            server.dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    public static Item item(String id) {
        String[] parts = id.split(":");
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0], parts.length > 1 ? parts[1] : ""));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }
}
