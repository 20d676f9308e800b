package com.example.simplecs;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Все команды для управления матчем Counter-Strike.
 *
 * Команда: /cs start — запустить матч
 * Команда: /cs stop — остановить матч
 * Команда: /cs endround <T|CT> — принудительно завершить раунд с указанием победителя
 * Команда: /cs setspawn <T|CT> — установить спавн на текущую позицию
 * Команда: /cs setspawn <T|CT> <pos> — установить спавн на указанную позицию
 *
 * Требуют прав оператора (уровень 2).
 */
public class CSCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every subcommand hangs under the one "cs" literal, so the operator check below gates all
        // of them. Handlers return 1 on success and 0 when they reject input.
        dispatcher.register(Commands.m_82127_("cs")
            .requires(source -> source.m_6761_(2)) // Требует уровень оператора 2
            .then(Commands.m_82127_("start")
                .executes(CSCommand::startCsMatch)
            )
            .then(Commands.m_82127_("stop")
                .executes(CSCommand::stopCsMatch)
            )
            .then(Commands.m_82127_("endround")
                .then(Commands.m_82129_("winner", StringArgumentType.string())
                    .executes(CSCommand::forceEndRound)
                )
            )
            .then(Commands.m_82127_("setspawn")
                // Вариант 1: /cs setspawn <T|CT> — устанавливает на текущую позицию игрока
                .then(Commands.m_82129_("team", StringArgumentType.string())
                    .executes(CSCommand::setCsSpawn)
                )
                // Вариант 2: /cs setspawn <T|CT> <pos> — устанавливает на указанную позицию
                .then(Commands.m_82129_("team", StringArgumentType.string())
                    .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .executes(CSCommand::setCsSpawnAtPos)
                    )
                )
            )
        );
    }
    
    /**
     * Запускает новый матч CS.
     */
    private static int startCsMatch(CommandContext<CommandSourceStack> context) {
        CSGame.startMatch();
        context.getSource().m_288197_(() -> 
            Component.m_237113_("§aМатч Counter-Strike начат!"), false);
        return 1;
    }
    
    /**
     * Останавливает текущий матч CS.
     */
    private static int stopCsMatch(CommandContext<CommandSourceStack> context) {
        CSGame.stopMatch();
        context.getSource().m_288197_(() -> 
            Component.m_237113_("§cМатч Counter-Strike остановлен!"), false);
        return 1;
    }
    
    /**
     * Принудительно завершает текущий раунд.
     */
    private static int forceEndRound(CommandContext<CommandSourceStack> context) {
        // Upper-casing lets "t" and "ct" through too. Only the normalized "T" or "CT" reaches
        // CSGame.endRound and the feedback message.
        String winner = StringArgumentType.getString(context, "winner").toUpperCase();
        
        // Проверяем корректность команды победителя
        if (!winner.equals("T") && !winner.equals("CT")) {
            context.getSource().m_81352_(
                Component.m_237113_("§cНеверная команда. Используйте 'T' или 'CT'."));
            // An invalid winner returns before endRound, so the round state is left untouched.
            return 0;
        }

        // Принудительно завершаем раунд
        CSGame.endRound(winner, "ADMIN_COMMAND");
        context.getSource().m_288197_(() -> Component.m_237113_(
            "§aРаунд принудительно завершен. Победитель: " + winner), true);
        return 1;
    }

    /**
     * Устанавливает спавн команды на текущую позицию игрока.
     */
    private static int setCsSpawn(CommandContext<CommandSourceStack> context) {
        String team = StringArgumentType.getString(context, "team");
        ServerPlayer player = context.getSource().m_230896_();
        
        // A console or command block has no player and so no position to take. The command then
        // fails with 0 and sends no message.
        if (player == null) {
            return 0; // Команду может выполнить только игрок
        }
        
        return setCsSpawnInternal(context, team, player.m_20183_(), player.m_9236_());
    }
    
    /**
     * Устанавливает спавн команды на указанную позицию.
     */
    private static int setCsSpawnAtPos(CommandContext<CommandSourceStack> context) {
        String team = StringArgumentType.getString(context, "team");
        BlockPos pos = BlockPosArgument.m_264582_(context, "pos");
        Level level = context.getSource().m_81372_();
        
        // Both setspawn variants end in setCsSpawnInternal, so team checking and saving happen in
        // one place.
        return setCsSpawnInternal(context, team, pos, level);
    }
    
    /**
     * Внутренний метод для установки спавна.
     */
    private static int setCsSpawnInternal(CommandContext<CommandSourceStack> context, String team, 
            BlockPos pos, Level level) {
        // The team check ignores case, the same as endround. Each branch replaces only its own
        // team's spawn.
        if (team.equalsIgnoreCase("T")) {
            CSGame.spawnT = pos;
            context.getSource().m_288197_(
                () -> Component.m_237113_("§aСпавн Террористов установлен на " + 
                    pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
        } else if (team.equalsIgnoreCase("CT")) {
            CSGame.spawnCT = pos;
            context.getSource().m_288197_(
                () -> Component.m_237113_("§aСпавн Спецназа установлен на " + 
                    pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
        } else {
            context.getSource().m_81352_(
                Component.m_237113_("§cНеверная команда. Используйте 'T' или 'CT'."));
            // Returning here skips CSGame.save(), so an unknown team never rewrites the stored
            // settings.
            return 0;
        }
        
        // Сохраняем настройки
        CSGame.save();
        return 1;
    }
}
