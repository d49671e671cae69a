// Stand-in for Flashback: its own font loader reads the named file.
package com.moulberry.flashback.editor.ui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ReplayUI {
    public static byte[] loadFont(String path) {
        try {
            return Files.readAllBytes(Path.of(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
