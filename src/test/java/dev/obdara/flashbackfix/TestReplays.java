/*
 * Lays out replay folders on disk and opens them through Flashback, whose replay server reads
 * metadata.json as it opens. log wraps any such step so a test can check the logger output as
 * text.
 */
package dev.obdara.flashbackfix;

import com.moulberry.flashback.Flashback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Writes replay folders and captures what the loggers print (slf4j-simple prints to System.err).
 */
final class TestReplays {
    private TestReplays() {
    }

    /**
     * Keys are paths relative to folder, such as metadata.json or data/ns/recipe/x.json. Each
     * file's parent folders are created first, and an existing file is replaced. The same folder
     * is returned so the call can be passed straight on, as open does.
     */
    static Path write(Path folder, Map<String, String> files) throws IOException {
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path path = folder.resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        return folder;
    }

    /**
     * Opens a replay of no data pack, as Flashback opens a recording.
     */
    static void open(Path folder) throws IOException {
        Flashback.openReplayWorld(write(folder, Map.of("metadata.json", "{\"name\":\"test\"}")));
    }

    static String log(ThrowingRunnable action) throws Exception {
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally so a failing action still leaves System.err as it was. The
            // action's exception then propagates and the captured text is dropped.
            System.setErr(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /**
     * Runnable cannot throw checked exceptions, such as the IOException from open, so actions are
     * run through this interface.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
