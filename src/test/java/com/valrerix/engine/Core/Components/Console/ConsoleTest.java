package com.valrerix.engine.Core.Components.Console;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Repeated entries are counted, not stored again; with capture off only forced logs are kept. */
public class ConsoleTest {

    @Test
    public void repeatsAreCountedAndCaptureIsHonoured() {
        Console console = new Console();
        console.LogError("missing texture");
        console.LogError("missing texture");
        console.Log("loaded");
        assertEquals(2, console.logsCount());
        assertEquals(2, console.logAt(0).quantity);

        console.clear();
        console.setCaptureLogs(false);
        console.LogError("not kept");
        assertEquals(0, console.logsCount());
    }
}
