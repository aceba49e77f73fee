/*
 * Checks the cursor rules of NativeFloatBuffer and copies made with clone, then checks that a
 * Vector4Buffer places four-float elements in order.
 */
package com.valrerix.engine.Engines.Native.Base;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Engines.Native.Adapters.Vector4Buffer;

import org.junit.Test;

public class NativeFloatBufferTest {

    @Test
    public void relativeWritesAdvanceAbsoluteWritesDoNotAndClonesAreIndependent() {
        NativeFloatBuffer b = new NativeFloatBuffer(8);
        b.put(1f, 2f, 3f);
        b.putFill(9f, 2);
        // The three puts plus two fills make 3 + 2 = 5, so indexes 3 and 4 hold 9.
        assertEquals(5, b.position());
        // Writes indexes 6 and 7 by index and leaves the position at 5.
        b.fill(6, 4f, 2);
        assertEquals(5, b.position());
        b.set(0, 7f, 8f, 9f);
        NativeFloatBuffer copy = b.clone();
        // Changing the source after the clone must not reach the copy.
        b.set(0, 0f);
        assertEquals(7f, copy.get(0), 0f);
        assertEquals(9f, copy.get(4), 0f);
        assertEquals(4f, copy.get(7), 0f);
        assertEquals(5, copy.position());
    }

    @Test
    public void vector4PutsFillWholeElements() {
        // Holds two elements; the second put fills element 1.
        Vector4Buffer b = new Vector4Buffer(2);
        b.put(1f, 2f, 3f, 4f);
        b.put(5f, 6f, 7f, 8f);
        assertEquals(5f, b.getX(1), 0f);
        assertEquals(8f, b.getW(1), 0f);
    }
}
