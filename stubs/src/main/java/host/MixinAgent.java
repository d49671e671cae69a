// Host stand-in: the Java agent that boots Mixin with the mods' configs and weaves classes, as NeoForge would.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    // The JVM swallows what a ClassFileTransformer throws and loads the class unwoven, so failures are kept here.
    public static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
    private static final List<String> SKIP = List.of("host/", "org/spongepowered/", "org/objectweb/", "com/google/",
            "org/slf4j/", "org/junit/", "org/opentest4j/", "org/apache/maven/");

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // The Mixin jar lists LaunchWrapper and ModLauncher services too.
        System.setProperty("mixin.service", HostService.class.getName());
        if (!(MixinService.getGlobalPropertyService() instanceof HostService)) {
            throw new IllegalStateException("Mixin did not pick host.HostService");
        }
        MixinBootstrap.init();
        // The side is fixed to CLIENT here; NeoForge sets it from the running dist.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs()) {
            Mixins.addConfiguration(config);
        }
        // Mixin weaves nothing before the DEFAULT phase, and only its own launchers may move there.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != ClassLoader.getSystemClassLoader() || name == null || SKIP.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    byte[] woven = HostService.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return woven == bytes ? null : woven;
                } catch (Throwable t) {
                    Throwable error = new IllegalStateException("Mixin failed to transform " + name, t);
                    error.printStackTrace();
                    ERRORS.add(error);
                    return null;
                }
            }
        });
    }

    static List<String> configs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            configs.addAll(toml(toml, "mixins", "config"));
        }
        return configs;
    }

    /**
     * Reads the string values of a key in the [[table]] entries of a mods.toml, the only form read here.
     */
    static List<String> toml(URL url, String table, String key) throws IOException {
        List<String> values = new ArrayList<>();
        // Only the first double-quoted value of the key in each entry is read. Single-quoted,
        // literal or multi-line strings are skipped, though NeoForge's full TOML reader accepts
        // them.
        Pattern entry = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"");
        try (InputStream in = url.openStream()) {
            for (String section : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?m)^\\s*(?=\\[)")) {
                Matcher matcher = entry.matcher(section);
                if (section.startsWith("[[" + table + "]]") && matcher.find()) {
                    values.add(matcher.group(1));
                }
            }
        }
        return values;
    }
}
