package com.valrerix.engine.Engines.Native;

import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector2Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/**
 * Factories for the engine's native buffers; sizes are in elements.
 */
public class BufferUtils {

    public static NativeFloatBuffer createNativeFloatBuffer(int capacity) {
        return new NativeFloatBuffer(capacity);
    }

    public static NativeIntBuffer createNativeIntBuffer(int capacity) {
        return new NativeIntBuffer(capacity);
    }

    public static NativeFloatBuffer createNativeFloatBuffer(float[] values) {
        return new NativeFloatBuffer(values);
    }

    public static NativeIntBuffer createNativeIntBuffer(int[] values) {
        return new NativeIntBuffer(values);
    }

    /**
     * A buffer of vectors vectors (three floats each).
     */
    public static Vector3Buffer createVector3Buffer(int vectors) {
        return new Vector3Buffer(vectors);
    }

    /**
     * A buffer of vectors vectors (two floats each).
     */
    public static Vector2Buffer createVector2Buffer(int vectors) {
        return new Vector2Buffer(vectors);
    }

    /**
     * A buffer of points points (three ints each).
     */
    public static Point3Buffer createPoint3Buffer(int points) {
        return new Point3Buffer(points);
    }
}
