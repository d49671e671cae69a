// Stand-in for Minecraft.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;

public class ValidationContext {
    private final RegistryAccess registries;
    private final List<String> problems = new ArrayList<>();

    public ValidationContext(RegistryAccess registries) {
        this.registries = registries;
    }

    public RegistryAccess registries() {
        return registries;
    }

    public void reportProblem(String problem) {
        problems.add(problem);
    }

    public List<String> getProblems() {
        return problems;
    }
}
