// Stand-in for Minecraft.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    /**
     * A property this state lacks gives null here, where Minecraft throws
     * IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        return owner.getStates().stream().filter(state -> state.values.equals(wanted)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + owner));
    }

    @Override
    public String toString() {
        // Adds [] even without properties, where Minecraft adds no brackets.
        return owner + values.keySet().stream().map(property -> property.getName() + "=" + valueName(property))
                .collect(Collectors.joining(",", "[", "]"));
    }

    private <T extends Comparable<T>> String valueName(Property<T> property) {
        return property.getName(getValue(property));
    }
}
