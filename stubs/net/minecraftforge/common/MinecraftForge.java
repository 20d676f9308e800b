// Stand-in for Forge's MinecraftForge: the game event bus (made anew at each boot of the stand-in server).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public class MinecraftForge {
    public static EventBus EVENT_BUS = new EventBus();
}
