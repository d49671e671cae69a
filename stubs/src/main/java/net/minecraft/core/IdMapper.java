// Stand-in for Minecraft.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdMapper<T> implements Iterable<T> {
    private final List<T> idToT = new ArrayList<>();
    private final Map<T, Integer> tToId = new IdentityHashMap<>();

    public void add(T value) {
        tToId.put(value, idToT.size());
        idToT.add(value);
    }

    public int getId(T value) {
        return tToId.getOrDefault(value, -1);
    }

    public T byId(int id) {
        return id >= 0 && id < idToT.size() ? idToT.get(id) : null;
    }

    @Override
    public Iterator<T> iterator() {
        return idToT.iterator();
    }

    public void clear() {
        idToT.clear();
        tToId.clear();
    }
}
