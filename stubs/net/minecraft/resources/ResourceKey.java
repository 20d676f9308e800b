// Stand-in for Minecraft's ResourceKey: the id of a dimension.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation m_135782_) {}
