package dev.obdara.flashbackfix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Start;

import org.junit.jupiter.api.Test;

/**
 * The start: the mod is constructed and every mixin of its config applies with no transform error.
 */
class StartTest {
    @Test
    void theModLoadsAndEveryMixinApplies() throws Exception {
        // A one-element array lets the lambda record the result, since a local it captures must be
        // effectively final.
        boolean[] started = new boolean[1];
        String log = TestReplays.log(() -> started[0] = Start.start());

        assertTrue(log.contains("Flashback Recipe Fix loaded"), log);
        assertTrue(started[0], log);
    }
}
