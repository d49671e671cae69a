// Stand-in for Minecraft: ids follow registration order; clear() stands for NeoForge's registry reset.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Never frozen, so this accepts writes that Minecraft's frozen registry would refuse with an
     * exception.
     */
    @Override
    public Holder.Reference<T> register(ResourceKey<T> key, T value, RegistrationInfo registrationInfo) {
        byLocation.put(key.location(), value);
        byValue.put(value, key.location());
        return new Holder.Reference<>(value);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public T get(ResourceLocation id) {
        return byLocation.get(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return byLocation.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byLocation.values().iterator();
    }

    public void clear() {
        byLocation.clear();
        byValue.clear();
    }
}
