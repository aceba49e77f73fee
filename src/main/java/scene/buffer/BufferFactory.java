/*
 * Builds buffers for native-side data: direct NIO byte, float and int buffers in native byte
 * order, engine Native buffers filled from arrays, lists or NIO buffers, and IndexBuffer, UvBuffer
 * and UvBuffer2 wrappers sized per entry. All methods are static and keep no state, and each call
 * returns a new buffer. The copying methods reject null input with RuntimeException, except
 * nativeCharsFrom, which fails with NullPointerException instead. The NIO float and int methods
 * retry the direct allocation once, after System.gc(), when the first attempt throws
 * OutOfMemoryError.
 */
package scene.buffer;

import JAVARuntime.Point3;
import JAVARuntime.Vector2;
import JAVARuntime.Vector3;

import buffers.IndexBuffer;
import buffers.UvBuffer;
import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Native.Base.NativeByteBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeCharBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

public class BufferFactory {
    //Java Buffers
    public static ByteBuffer allocateBytes(int count) {
        ByteBuffer b = null;

        // Unlike allocateFloats and allocateInts, this makes no gc retry; a new direct buffer
        // starts at position 0 with every byte zero.
        b = ByteBuffer.allocateDirect(count);

        b.order(ByteOrder.nativeOrder());
        return b;
    }

    public static ByteBuffer wrapBytes(byte[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        ByteBuffer b = ByteBuffer.allocateDirect(array.length);
        b.order(ByteOrder.nativeOrder());

        // put leaves the position at array.length, and unlike wrapFloats and wrapInts this buffer
        // is returned without a rewind, so call flip or rewind before reading from the start.
        b.put(array);

        return b;
    }

    public static FloatBuffer allocateFloats(int count) {
        ByteBuffer b = null;

        // Four bytes per float, e.g. count 1024 needs 4096 bytes; a count above Integer.MAX_VALUE
        // / 4 wraps the int product to a wrong or negative size.
        int size = count * 4;
        try {
            b = ByteBuffer.allocateDirect(size);
        } catch (OutOfMemoryError e) {
            // Collecting garbage lets unreachable direct buffers give back their native memory
            // before the one retry; if that retry also fails, the OutOfMemoryError propagates.
            System.gc();
            b = ByteBuffer.allocateDirect(size);
        }

        // The byte order must be set before asFloatBuffer, because the view takes the order the
        // byte buffer has when the view is created.
        b.order(ByteOrder.nativeOrder());
        FloatBuffer fb = b.asFloatBuffer();
        fb.rewind();
        fb.position(0);

        return fb;
    }

    public static FloatBuffer wrapFloats(float[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        ByteBuffer b = null;

        try {
            b = ByteBuffer.allocateDirect(array.length * 4);
        } catch (OutOfMemoryError e) {
            System.gc();
            b = ByteBuffer.allocateDirect(array.length * 4);
        }
        b.order(ByteOrder.nativeOrder());
        FloatBuffer fb = b.asFloatBuffer();

        // put advances the position to the end, so the rewind below is what lets readers start at
        // element 0.
        fb.put(array);

        fb.rewind();
        fb.position(0);

        return fb;
    }

    public static IntBuffer allocateInts(int count) {
        ByteBuffer b = null;

        // Same four-byte sizing and single gc retry as allocateFloats.
        int size = count * 4;
        try {
            b = ByteBuffer.allocateDirect(size);
        } catch (OutOfMemoryError e) {
            System.gc();
            b = ByteBuffer.allocateDirect(size);
        }

        b.order(ByteOrder.nativeOrder());
        IntBuffer ib = b.asIntBuffer();
        ib.rewind();
        ib.position(0);

        return ib;
    }

    public static IntBuffer wrapInts(int[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        ByteBuffer b = null;

        try {
            b = ByteBuffer.allocateDirect(array.length * 4);
        } catch (OutOfMemoryError e) {
            System.gc();
            b = ByteBuffer.allocateDirect(array.length * 4);
        }
        b.order(ByteOrder.nativeOrder());
        IntBuffer ib = b.asIntBuffer();

        ib.put(array);

        ib.rewind();
        ib.position(0);

        return ib;
    }

    //Native Buffers
    public static NativeByteBuffer nativeBytes(int capacity) {
        return new NativeByteBuffer(capacity);
    }

    public static NativeCharBuffer nativeChars(int capacity) {
        return new NativeCharBuffer(capacity);
    }

    public static NativeCharBuffer nativeCharsFrom(char[] array) {
        // A null array throws NullPointerException here; chars are appended in array order through
        // put.
        NativeCharBuffer buffer = new NativeCharBuffer(array.length);

        for (int i = 0; i < array.length; i++) {
            buffer.put(array[i]);
        }

        return buffer;
    }

    public static NativeFloatBuffer nativeFloats(int capacity) {
        NativeFloatBuffer buffer = new NativeFloatBuffer(capacity);

        buffer.setPosition(0);

        return buffer;
    }

    public static NativeFloatBuffer nativeFloatsFromBuffer(FloatBuffer fbuffer) {
        if (fbuffer == null) throw new RuntimeException("Invalid array");

        NativeFloatBuffer buffer = new NativeFloatBuffer(fbuffer.capacity());
        fbuffer.position(0);

        // Copies indexes 0 to capacity - 1 with absolute get, which ignores the position, so the
        // reset above does not change what is read; each index must be below the source's limit or
        // get throws IndexOutOfBoundsException.
        for (int i = 0; i < fbuffer.capacity(); i++) {
            buffer.put(fbuffer.get(i));
        }

        return buffer;
    }

    public static NativeFloatBuffer nativeFloatsFromList(List<Float> array) {
        if (array == null) throw new RuntimeException("Invalid array");

        NativeFloatBuffer buffer = new NativeFloatBuffer(array.size());

        for (int i = 0; i < array.size(); i++) {
            // floatValue unboxes each element, so a null element throws NullPointerException.
            buffer.put(array.get(i).floatValue());
        }

        return buffer;
    }

    public static NativeFloatBuffer nativeFloatsFromArray(float[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        return new NativeFloatBuffer(array);
    }

    public static NativeFloatBuffer nativeFloatsFromInts(int[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        NativeFloatBuffer buffer = new NativeFloatBuffer(array.length);

        for (int i = 0; i < array.length; i++) {
            // Each int is widened to float, which is exact only up to 2^24 in magnitude; e.g.
            // 16777217 is stored as 16777216.
            buffer.put(array[i]);
        }

        return buffer;
    }

    public static NativeIntBuffer nativeInts(int capacity) {
        return new NativeIntBuffer(capacity);
    }

    public static NativeIntBuffer nativeIntsFromBuffer(IntBuffer ibuffer) {
        if (ibuffer == null) throw new RuntimeException("Invalid array");

        NativeIntBuffer buffer = new NativeIntBuffer(ibuffer.capacity());
        ibuffer.position(0);

        for (int i = 0; i < ibuffer.capacity(); i++) {
            // Same absolute-index copy as nativeFloatsFromBuffer: the whole capacity is read
            // whatever the position, and it must lie within the source's limit.
            buffer.put(ibuffer.get(i));
        }

        return buffer;
    }

    public static NativeIntBuffer nativeIntsFromArray(int[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        return new NativeIntBuffer(array);
    }

    //Other buffers
    public static IndexBuffer indexBuffer(int capacity) {
        // Three ints per entry, so capacity 10 reserves 30 ints.
        NativeIntBuffer buffer = new NativeIntBuffer(capacity * 3);
        return new IndexBuffer(buffer);
    }

    public static IndexBuffer indexBufferFromPoints(Point3[] points) {
        if (points == null) throw new RuntimeException("Invalid array");

        NativeIntBuffer buffer = new NativeIntBuffer(points.length * 3);
        for (Point3 p : points) {
            // The (int) casts truncate fractional coordinates toward zero, e.g. 2.9 becomes 2 and
            // -1.5 becomes -1; a null element throws NullPointerException.
            int x = (int) p.x;
            int y = (int) p.y;
            int z = (int) p.z;

            buffer.put(x);
            buffer.put(y);
            buffer.put(z);
        }

        return new IndexBuffer(buffer);
    }

    public static UvBuffer vertexBuffer2D(int capacity) {
        // Two floats per entry, so capacity 8 reserves 16 floats.
        NativeFloatBuffer buffer = new NativeFloatBuffer(capacity * 2);
        return new UvBuffer(buffer);
    }

    public static UvBuffer vertexBuffer2DFromVectors(Vector2[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        NativeFloatBuffer buffer = new NativeFloatBuffer(array.length * 2);
        // Values go in interleaved as x0, y0, x1, y1, which matches the two floats reserved per
        // vector.
        for (Vector2 vector2 : array) {
            buffer.put(vector2.instance.x);
            buffer.put(vector2.instance.y);
        }

        return new UvBuffer(buffer);
    }

    public static UvBuffer2 vertexBuffer3D(int capacity) {
        // Three floats per entry, so capacity 8 reserves 24 floats.
        NativeFloatBuffer buffer = new NativeFloatBuffer(capacity * 3);
        return new UvBuffer2(buffer);
    }

    public static UvBuffer2 vertexBuffer3DFromVectors(Vector3[] array) {
        if (array == null) throw new RuntimeException("Invalid array");

        NativeFloatBuffer buffer = new NativeFloatBuffer(array.length * 3);
        // Values go in interleaved as x, y, z for each vector.
        for (Vector3 vector3 : array) {
            buffer.put(vector3.instance.getX());
            buffer.put(vector3.instance.getY());
            buffer.put(vector3.instance.getZ());
        }

        return new UvBuffer2(buffer);
    }
}
