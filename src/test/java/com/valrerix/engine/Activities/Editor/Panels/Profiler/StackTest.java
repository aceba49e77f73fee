package com.valrerix.engine.Activities.Editor.Panels.Profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Profiler stacks: a push while a section runs nests in it; after it finishes the next push is a sibling. */
public class StackTest {
    @Test
    public void nestedPushesGoToTheRunningSectionAndFinishedOnesGetSiblings() {
        Stack stack = new Stack();
        Profile frame = stack.pushProfile("Frame");
        Profile render = stack.pushProfile("Render");
        render.finish(0d);
        frame.finish(0d);
        Profile next = stack.pushProfile("Next");
        next.finish(0d);

        assertEquals(2, stack.profileCount());
        assertEquals(1, frame.getChildStack().profileCount());
        assertEquals("Render", frame.getChildStack().profileAt(0).getName());
        assertNull(next.getChildStack());
        assertTrue(frame.getElapsedMilliSeconds() >= render.getElapsedMilliSeconds());

        StringBuilder sb = new StringBuilder();
        stack.dump(sb, "---");
        String[] lines = sb.toString().split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("---Frame: "));
        assertTrue(lines[1].startsWith("  ---Render: "));
        assertTrue(lines[2].startsWith("---Next: "));
    }

    /** Finishing with an overhead larger than the time taken never gives a negative time. */
    @Test
    public void overheadNeverMakesTimeNegative() {
        Profile p = new Profile("x");
        p.start(() -> { });
        p.finish(1000d);
        assertEquals(0d, p.getElapsedMilliSeconds(), 0d);
    }
}
