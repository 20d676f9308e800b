/*
 * Registers the mod: the constructor adds a common-setup listener on the mod bus and registers
 * this instance on the game event bus. Setup raises the token item's maximum stack size to 64 by
 * reflection. Server start resets CSGame's static match state and loads the saved spawns. Command
 * registration hands the dispatcher to CSCommand.
 */
package com.example.simplecs;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod(SimpleCS.MODID)
public class SimpleCS {
    public static final String MODID = "simplecs";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SimpleCS() {
        LOGGER.info("[SimpleCS] Инициализация мода Counter-Strike...");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    // Управление размером стака через рефлексию
    private void setup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the change on the main thread. If the item is not found, nothing
        // happens, and any reflection failure is logged rather than thrown.
        event.enqueueWork(() -> {
            try {
                Item dogTag = ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "dog_tag"));
                if (dogTag != null) {
                    Field field;
                    try {
                        // Имя поля в среде разработки
                        field = Item.class.getDeclaredField("maxStackSize");
                    } catch (NoSuchFieldException e) {
                        // SRG-имя поля в собранном моде
                        field = Item.class.getDeclaredField("f_41370_");
                    }
                    field.setAccessible(true);
                    // Writes the field directly on that one Item instance, so every stack of that
                    // item can now hold 64.
                    field.setInt(dogTag, 64);
                    LOGGER.info("[SimpleCS] Жетоны superbwarfare успешно застаканы по 64 шт!");
                }
            } catch (Exception e) {
                LOGGER.error("[SimpleCS] Ошибка изменения размера стака жетонов: " + e.getMessage());
            }
        });
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Сброс игровых данных при запуске сервера
        CSGame.isGameActive = false;
        CSGame.scoreT = 0;
        CSGame.scoreCT = 0;
        CSGame.currentRoundNum = 0;
        CSGame.isBombPlanted = false;
        CSGame.plantedPos = null;
        CSGame.remainingSeconds = 135;
        CSGame.bombTimer = 0;
        CSGame.currentRoundId = 0;
        CSGame.defuseStartTime.clear();
        CSGame.lastDefuseTime.clear();

        // Загрузка спавнов
        CSGame.load();

        LOGGER.info("[SimpleCS] CS-режим готов к запуску! Спавны успешно загружены.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // CSCommand adds its commands to the dispatcher supplied for this registration pass.
        CSCommand.register(event.getDispatcher());
        LOGGER.info("[SimpleCS] Команды CS-режима зарегистрированы!");
    }
}
