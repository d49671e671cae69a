// Stand-in for Flashback: loads the replay folder's data pack (data/<namespace>/...) and plays its
// recorded block updates (block_updates.txt, one "x y z stateId" a line) into the client level.
package com.moulberry.flashback.playback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.moulberry.flashback.record.FlashbackMeta;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;

import org.slf4j.LoggerFactory;

/**
 * Flashback's ReplayServer extends IntegratedServer rather than MinecraftServer.
 */
public class ReplayServer extends MinecraftServer {
    private final FlashbackMeta metadata;
    private final RegistryAccess registryAccess;
    private final RegistryAccess reloadableRegistries;
    private final RecipeManager recipeManager = new RecipeManager(RegistryAccess.EMPTY);

    public ReplayServer(Path folder) throws IOException {
        metadata = FlashbackMeta.fromJson(JsonParser.parseString(Files.readString(folder.resolve("metadata.json"))).getAsJsonObject());
        LoggerFactory.getLogger(ReplayServer.class).info("Playing replay {}", getMetadata().name);
        Path data = folder.resolve("data");
        Map<ResourceLocation, Resource> pack = new HashMap<>();
        if (Files.isDirectory(data)) {
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    String[] parts = data.relativize(file).toString().replace('\\', '/').split("/", 2);
                    pack.put(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]), new Resource(file));
                }
            }
        }
        ResourceManager resources = (path, filter) -> {
            Map<ResourceLocation, Resource> found = new HashMap<>(pack);
            found.keySet().removeIf(id -> !id.getPath().startsWith(path + "/") || !filter.test(id));
            return found;
        };
        registryAccess = RegistryDataLoader.load(resources, RegistryDataLoader.WORLDGEN_REGISTRIES);
        reloadableRegistries = ReloadableServerRegistries.reload(resources, Runnable::run);
        Map<ResourceLocation, JsonElement> recipes = new HashMap<>();
        FileToIdConverter recipeFiles = FileToIdConverter.json("recipe");
        for (Map.Entry<ResourceLocation, Resource> entry : recipeFiles.listMatchingResources(resources).entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                recipes.put(recipeFiles.fileToId(entry.getKey()), JsonParser.parseReader(reader));
            }
        }
        recipeManager.apply(recipes, resources, null);
        Path blockUpdates = folder.resolve("block_updates.txt");
        if (Files.exists(blockUpdates)) {
            // Every recorded update is applied once during construction, whereas Flashback plays
            // recordings back over time as the replay advances.
            for (String line : Files.readAllLines(blockUpdates)) {
                String[] fields = line.split(" ");
                BlockPos pos = new BlockPos(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
                Minecraft.getInstance().level.setBlock(pos, Block.BLOCK_STATE_REGISTRY.byId(Integer.parseInt(fields[3])), 3);
            }
        }
    }

    public FlashbackMeta getMetadata() {
        return metadata;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RegistryAccess reloadableRegistries() {
        return reloadableRegistries;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
