// Host stand-in: the start, which constructs the mod and applies every mixin, as starting the game would.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import net.neoforged.fml.common.Mod;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        System.exit(start() ? 0 : 1);
    }

    /**
     * Constructs each mod of the mods.toml, loads every mixin target, and prints how many mixins
     * applied; true when all did with no transform error.
     */
    public static boolean start() throws Exception {
        URL toml = ClassLoader.getSystemResource(MixinAgent.MODS_TOML);
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            FileSystems.newFileSystem(uri, Map.of());
        }
        Path root = Path.of(uri).getParent().getParent();
        for (String modId : MixinAgent.toml(toml, "mods", "modId")) {
            // Only a no-argument constructor is called; NeoForge can also pass the mod's event
            // bus, container and dist.
            modClass(root, modId).getDeclaredConstructor().newInstance();
        }
        MixinEnvironment.getCurrentEnvironment().audit();
        // Mixin's API lists no config's mixins, so they are read as declared.
        int declared = 0;
        int applied = 0;
        for (String config : MixinAgent.configs()) {
            JsonObject json;
            try (Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream(config), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(in).getAsJsonObject();
            }
            for (String side : List.of("mixins", "client")) {
                for (JsonElement mixin : Objects.requireNonNullElse(json.getAsJsonArray(side), new JsonArray())) {
                    declared++;
                    // This Mixin build records a mixin in its own ClassInfo once applied and validated.
                    if (!Mixins.getMixinsForClass(json.get("package").getAsString() + "." + mixin.getAsString()).isEmpty()) {
                        applied++;
                    } else {
                        System.err.println("Not applied: " + config + ":" + mixin.getAsString());
                    }
                }
            }
        }
        System.out.println("Applied " + applied + " of " + declared + " mixins");
        return applied == declared && MixinAgent.ERRORS.isEmpty();
    }

    /**
     * Finds the @Mod class by the annotation's descriptor in its bytes, so no other class is loaded.
     */
    private static Class<?> modClass(Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                Class<?> candidate = Class.forName(name, false, ClassLoader.getSystemClassLoader());
                Mod mod = candidate.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);
    }
}
