package com.example.simplecs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The handlers are static and subscribed by mod id, so savedTokens is one map shared by all
 * players.
 */
@Mod.EventBusSubscriber(modid = SimpleCS.MODID)
public class CSEvents {
    // Карта сохранённых токенов для каждого UUID игрока
    // Используется для сохранения токенов при смерти
    private static final Map<UUID, Integer> savedTokens = new HashMap<>();

    /**
     * Очищает данные о сохранённых токенах для ВСЕХ игроков.
     */
    public static void clearAllSavedTokens() {
        // This drops every entry at once, so tokens not yet claimed through getAndClearSavedTokens
        // are lost.
        savedTokens.clear();
    }

    /**
     * Добавляет токены в сохранённые для игрока.
     * 
     * @param uuid UUID игрока
     * @param count количество токенов (учитывается только > 0)
     */
    public static void addSavedTokens(UUID uuid, int count) {
        // Null UUIDs and counts of zero or less are ignored, so the map never stores a
        // non-positive total. For example, saving 3 and then 2 for one player stores 5.
        if (uuid != null && count > 0) {
            // Суммируем с уже существующим значением
            savedTokens.put(uuid, savedTokens.getOrDefault(uuid, 0) + count);
        }
    }

    /**
     * Получает и очищает сохранённые токены для игрока.
     * 
     * @param uuid UUID игрока
     * @return количество сохранённых токенов
     */
    public static int getAndClearSavedTokens(UUID uuid) {
        // remove both reads and deletes the entry, so a second call for the same player returns 0
        // and tokens cannot be claimed twice.
        Integer count = savedTokens.remove(uuid);
        return count != null ? count : 0;
    }

    /**
     * Обработка выпадения токенов при смерти.
     * - Сохраняет токены в карту сохранённых
     * - Удаляет токены из дропа (чтобы они не выпали в мир)
     * 
     * Событие: LivingDropsEvent — вызывается при выпадении предметов из погибшей сущности
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Игнорируем события вне игры или для не-игроков
        if (!CSGame.isGameActive || !(event.getEntity() instanceof ServerPlayer player)) return;
        
        Item tokenItem = CSGame.getCurrencyItem();
        if (tokenItem == null) return; // Токен не настроен — ничего не делаем
        
        int count = 0;
        // Проходим по списку дропа и удаляем все токены
        Iterator<ItemEntity> it = event.getDrops().iterator();
        // Removing through the iterator lets tokens leave the drop list while it is being walked.
        while (it.hasNext()) {
            ItemEntity itemEntity = it.next();
            // Сравниваем предмет в сущности с каноническим токеном
            if (itemEntity.m_32055_().m_150930_(tokenItem)) {
                // Whole stacks are summed. Dropped stacks of 16 and 5 tokens save 21.
                count += itemEntity.m_32055_().m_41613_(); // Считаем общее количество
                it.remove(); // Удаляем из дропа
            }
        }
        
        // Если были токены — сохраняем их
        if (count > 0) {
            // The key is the UUID rather than the entity, so the tokens stay claimable after
            // respawn.
            addSavedTokens(player.m_20148_(), count);
        }
    }

    /**
     * Обработка взаимодействий с блоками и предметами.
     * 
     * Для Т:
     * - Установка C4 на плентах (A/B)
     * 
     * Для КТ:
     * - Разминирование бомбы (по умолчанию за 6 сек, с дефузером — 3 сек)
     * 
     * Событие: PlayerInteractEvent.RightClickBlock — клик правой кнопкой мыши по блоку
     */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickBlock event) {
        // Игнорируем события на клиенте или вне игры
        if (event.getLevel().m_5776_() || !CSGame.isGameActive) return;
        // This cast is only reached after the client-side check above returns.
        ServerPlayer p = (ServerPlayer) event.getEntity();
        ItemStack held = p.m_21120_(event.getHand()); // Предмет в руке
        BlockPos pos = event.getPos(); // Позиция кликнутого блока
        
        // === Логика разминирования ===
        // Условие: бомба заложена, кликнули по бомбе
        if (CSGame.isBombPlanted && CSGame.plantedPos != null && pos.equals(CSGame.plantedPos)) {
            // Only a CT's main hand makes progress, because right-click fires once per hand. The
            // click on the bomb is still cancelled below for everyone else.
            if (event.getHand() == InteractionHand.MAIN_HAND && CSGame.isTeam(p, "CT")) {
                long now = System.currentTimeMillis(); // Текущее время в мс
                // Получаем время начала разминирования текущего игрока
                long start = CSGame.defuseStartTime.getOrDefault(p.m_20148_(), now);
                
                // Проверка на "таймаут" — если прошло больше 500 мс с последнего клика,
                // считаем что разминирование было прервано и сбрасываем прогресс
                if (now - CSGame.lastDefuseTime.getOrDefault(p.m_20148_(), 0L) > 500L) {
                    // Clicks repeat while the button is held, so a gap over 500 ms means the
                    // player let go and progress restarts. A first click has no stored time (0),
                    // so it always restarts.
                    start = now; // Сбрасываем время начала
                }
                
                // Записываем время начала и текущее время клика
                CSGame.defuseStartTime.put(p.m_20148_(), start);
                CSGame.lastDefuseTime.put(p.m_20148_(), now);
                
                // Расчёт требуемого времени разминирования
                // 3000 мс = 3 сек с дефузером, 6000 мс = 6 сек без дефузера
                long req = held.m_150930_(CSGame.getDefuserItem()) ? 3000L : 6000L;
                
                // Расчёт процента прогресса
                int pct = (int)((now - start) * 100 / req);
                
                // Если достигли 100% — разминировали успешно
                if (pct >= 100) {
                    // Success needs now - start >= req: 3000 ms when the clicking hand holds the
                    // defuser, 6000 ms otherwise. After 1500 ms the bar shows 50% with a defuser
                    // or 25% without.
                    CSGame.isBombPlanted = false; // Бомба обезврежена
                    CSGame.endRound("CT", "DEFUSED"); // КТ победили
                } else {
                    // Показываем прогресс в action bar ( над хотбаром )
                    p.m_240418_(Component.m_237113_("§bРазминирование: "+pct+"%"), true);
                }
            }
            // Every click on the bomb position is cancelled, whatever the team or hand, so no
            // normal block interaction happens there.
            event.setCanceled(true); // Отменяем событие — не ставим блок
        }
        // === Логика установки C4 ===
        // Условие: ПКМ основной рукой, в руке C4
        else if (event.getHand() == InteractionHand.MAIN_HAND && held.m_150930_(CSGame.getC4Item())) {
            // Только Т могут ставить бомбу
            if (!CSGame.isTeam(p, "T")) {
                p.m_213846_(Component.m_237113_("§cТолько Террористы!"));
                return;
            }
            
            // Проверка что кликнули по нужной базе (A/B)
            if (CSGame.isAtPlantZone(pos, event.getLevel())) {
                CSGame.isBombPlanted = true; // Бомба заложена!
                // The bomb sits on the block above the clicked plant block, and defusing must
                // click that exact position.
                CSGame.plantedPos = pos.m_7494_(); // Бомба становится над блоком базы
                
                // Ставим визуальный блок TNT
                event.getLevel().m_46597_(CSGame.plantedPos, Blocks.f_50077_.m_49966_());
                
                // One C4 is used per plant, and the rest of the stack stays in hand.
                held.m_41774_(1); // Уменьшаем стак C4 в руке
                CSGame.broadcast("§c§l☄ БОМБА ЗАЛОЖЕНА! ☄");
            } else {
                p.m_213846_(Component.m_237113_("§cСтавить бомбу можно только на Плентах (A/B)!"));
            }
            // The click is cancelled after both a successful and a refused plant.
            event.setCanceled(true);
        }
    }

    /**
     * Начисляет токены за убийство и проверяет окончание раунда.
     * 
     * Логика:
     * 1. Проверяем что убийца и жертва — представители разных команд
     * 2. Если Т убили КТ (или наоборот) — даём +1 токен убийце
     * 3. Планируем проверку окончания раунда
     * 
     * Событие: LivingDeathEvent — вызывается перед смертью сущности
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !CSGame.isGameActive) return;
        
        // A missing currency item only turns off the kill reward. Since only the T check is
        // compared, anyone who is not T counts as the opposite side of a T. The reward goes into
        // savedTokens, not the inventory.
        Item tokenItem = CSGame.getCurrencyItem();
        
        // Проверяем что источник урона — другой игрок
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            // Проверяем что это разные команды
            if (killer != player && 
                CSGame.isTeam(killer, "T") != CSGame.isTeam(player, "T") && 
                tokenItem != null) {
                // Даём +1 токен убийце
                addSavedTokens(killer.m_20148_(), 1);
                killer.m_213846_(Component.m_237113_("§a+1 Жетон за ликвидацию противника!"));
            }
        }
        
        // Откладываем проверку окончания раунда на выполнение в потоке сервера
        MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
        // This event fires before the death is applied, so the round check is queued to run
        // afterwards. With no server, no check runs.
        if (s != null) s.execute(() -> CSGame.checkRoundEnd(player));
    }

    /**
     * Обработка респавна игрока.
     * Устанавливает режим наблюдателя и проверяет окончание раунда.
     * 
     * Событие: PlayerEvent.PlayerRespawnEvent — после респавна игрока
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && CSGame.isGameActive) {
            // Переводим в режим наблюдателя
            player.m_143403_(GameType.SPECTATOR);
            
            // Откладываем проверку окончания раунда
            MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
            // Respawned players spectate for the rest of the match state, and the round is checked
            // again from the server queue.
            if (s != null) s.execute(() -> CSGame.checkRoundEnd(player));
        }
    }

    /**
     * Блокирует подбор C4 спецназом.
     * 
     * Событие: EntityItemPickupEvent — вызывается при попытке подбора предмета
     */
    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        // Проверяем что: подбирает игрок, игра активна, предмет = C4, игрок = КТ
        if (event.getEntity() instanceof ServerPlayer p && 
            CSGame.isGameActive && 
            event.getItem().m_32055_().m_150930_(CSGame.getC4Item()) && 
            CSGame.isTeam(p, "CT")) {
            // The C4 stays on the ground, so CT players can never carry the bomb.
            event.setCanceled(true); // Запрещаем подбор
        }
    }
}
