/*
 * Stateless helpers the engine calls directly: clamps and scalar math over java.lang.Math, lenient
 * parsers that return a default instead of throwing, dp and sp to pixel conversion through display
 * metrics, quaternion to 4x4 matrix conversion for OpenGL, and packing of arrays into engine
 * vector lists or direct native-order NIO buffers. The class has no fields, so calls carry no
 * shared state and may run in any order.
 */
package com.valrerix.engine.Engines.Utils.Mathematicals;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Locale;

import javax.vecmath.Quat4f;

/**
 * Static math, parsing and buffer helpers. The clamp family takes (min, value, max).
 */
public class Mathf {

    // ---- clamps (min, value, max) ----
    public static float clamp(float min, float value, float max) {
        // min is tested first, so when min exceeds max every result is either min or max. NaN
        // fails both comparisons and comes back unchanged.
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int min, int value, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static double clamp(double min, double value, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clampMin(float min, float value) {
        return value < min ? min : value;
    }

    public static int clampMin(int min, int value) {
        return value < min ? min : value;
    }

    public static float clamp01(float value) {
        return clamp(0f, value, 1f);
    }

    public static int clamp0(int value) {
        return value < 0 ? 0 : value;
    }

    // ---- basic functions ----
    public static float min(float a, float b) {
        return Math.min(a, b);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static float maxFromTwo(float a, float b) {
        // A plain comparison: if either argument is NaN the test fails and b is returned, so
        // maxFromTwo(NaN, 1) gives 1 where Math.max would give NaN.
        return a > b ? a : b;
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static int abs(int v) {
        return Math.abs(v);
    }

    public static float sqrt(float v) {
        return (float) Math.sqrt(v);
    }

    public static float pow(float v, float e) {
        return (float) Math.pow(v, e);
    }

    /**
     * Angle of the point (x, y) around the origin in degrees, from 0 up to 360, counter-clockwise
     * from the positive x axis. For example, (0, 1) gives 90 and (0, -1) gives 270.
     */
    public static float angleOf(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y, x));
        // atan2 gives -180 to 180 degrees; adding 360 to negatives moves (1, -1) from -45 to 315.
        // The origin gives 0.
        return angle < 0 ? angle + 360f : angle;
    }

    public static float sin(float v) {
        return (float) Math.sin(v);
    }

    public static float cos(float v) {
        return (float) Math.cos(v);
    }

    public static float acosRad(float v) {
        // Clamping first means drift just past the domain, such as a dot product of 1.0000001,
        // gives 0 instead of NaN.
        return (float) Math.acos(clamp(-1f, v, 1f));
    }

    public static float ceil(float v) {
        return (float) Math.ceil(v);
    }

    public static float floor(float v) {
        return (float) Math.floor(v);
    }

    public static int round(float v) {
        return Math.round(v);
    }

    /**
     * Values within 1e-6 of zero become exactly zero.
     */
    public static float snapNearZero(double v) {
        return Math.abs(v) < 1e-6 ? 0 : (float) v;
    }

    public static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    public static float lerp(float a, float b, float t) {
        // t outside 0 to 1 extrapolates: lerp(2, 4, 1.5) gives 2 + 2 * 1.5 = 5.
        return a + (b - a) * t;
    }

    /**
     * Linear blend from a to b; t is not clamped.
     */
    public static float blend(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Maps value from the range [fromMin, fromMax] to [toMin, toMax].
     */
    public static float rangeConverter(float value, float fromMin, float fromMax, float toMin, float toMax) {
        // A zero-width source range would divide by zero, so toMin is returned. For example, 5
        // from [0, 10] to [100, 200] is 100 + 5 * 100 / 10 = 150; values outside the source range
        // land outside the target range.
        if (fromMax == fromMin) return toMin;
        return toMin + (value - fromMin) * (toMax - toMin) / (fromMax - fromMin);
    }

    public static boolean isEven(int v) {
        return v % 2 == 0;
    }

    public static boolean isEven(float v) {
        // The float remainder keeps fractions, so 2.5f gives 0.5 and is not even, while -4f gives
        // -0.0, which equals 0.
        return v % 2 == 0;
    }

    public static boolean isPar(int v) {
        return isEven(v);
    }

    /**
     * Width for the given height keeping the aspect ratio w:h.
     */
    public static float matchAspectRatio(float w, float h, float height) {
        // For 16:9 at height 90 this is 160; an h of 0 yields Infinity or NaN instead of an error.
        return height * w / h;
    }

    /**
     * Of the values, the one nearest to target.
     */
    public static float getCloserMinValue(float[] values, float target) {
        // An empty array throws ArrayIndexOutOfBoundsException. The strict comparison keeps the
        // earlier value on ties: in {1, 4, 6} with target 5, both 4 and 6 are 1 away and 4 wins.
        float best = values[0];
        for (float v : values) {
            if (Math.abs(v - target) < Math.abs(best - target)) best = v;
        }
        return best;
    }

    /**
     * Index of the biggest value.
     */
    public static int whatIsMax(float[] values) {
        // The strict comparison returns the first index among equal maxima, and an empty array
        // returns 0 though it has no element.
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] > values[index]) index = i;
        }
        return index;
    }

    public static float floatDecimals(float v, int decimals) {
        // NaN and the infinities have no BigDecimal form, so they are returned before the
        // constructor could throw.
        if (Float.isNaN(v) || Float.isInfinite(v)) return v;
        // new BigDecimal(float) takes the exact binary value, so 0.125f rounds HALF_UP to 0.13 at
        // two decimals; negative decimals round left of the point, so 1234f with -2 gives 1200.
        return new BigDecimal(v).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    // ---- strings ----
    public static String floatToString(float v, int decimals) {
        // Locale.US keeps the dot as separator whatever the device locale, so
        // floatToString(3.14159f, 2) gives "3.14", which stringToFloat reads back.
        return String.format(Locale.US, "%." + decimals + "f", v);
    }

    public static float StringToFloat(String s) {
        return stringToFloat(s);
    }

    public static float stringToFloat(String s) {
        try {
            // Commas become dots so "1,5" reads as 1.5, but "1.000,5" becomes "1.000.5" and fails.
            // Null input throws from trim inside the try, so null, empty or malformed text all
            // give 0.
            return Float.parseFloat(s.trim().replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    public static float StringToFloat(String s, float defaultValue) {
        return stringToFloat(s, defaultValue);
    }

    public static float stringToFloat(String s, float defaultValue) {
        try {
            return Float.parseFloat(s.trim().replace(',', '.'));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int StringToInt(String s) {
        return stringToInt(s);
    }

    public static int StringToInt(String s, int defaultValue) {
        return stringToInt(s, defaultValue);
    }

    public static int stringToInt(String s) {
        return stringToInt(s, 0);
    }

    public static int stringToInt(String s, int defaultValue) {
        try {
            // No comma or decimal handling: "3.0" fails and gives defaultValue, and values beyond
            // int range fail the same way.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * With printError the parse failure is printed before defaultValue is returned.
     */
    public static int stringToInt(String s, int defaultValue, boolean printError) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            if (printError) e.printStackTrace();
            return defaultValue;
        }
    }

    public static long stringToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double stringToDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- screen units ----
    public static int dpToPx(float dp) {
        return dpToPx(dp, null);
    }

    public static int dpToPx(float dp, Context context) {
        // Without a context, Resources.getSystem supplies the display metrics. The pixel count is
        // rounded to the nearest int: at density 1.5, 15 dp is 22.5 px and becomes 23.
        Resources r = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    public static float spToPx(float sp) {
        return spToPx(sp, null);
    }

    public static float spToPx(float sp, Context context) {
        Resources r = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    // ---- rotation ----
    // swapYZ is not applied: the engine's quaternions already hold y up (a swap turned a yaw into a roll).
    public static void convertQuaternionToMatrix4f(Quaternion q, float[] m, boolean swapYZ) {
        quaternionToMatrix(q.x, q.y, q.z, q.w, m);
    }

    public static void convertQuaternionToMatrix4f(Quat4f q, float[] m, boolean swapYZ) {
        quaternionToMatrix(q.x, q.y, q.z, q.w, m);
    }

    /**
     * Writes the rotation matrix of (x, y, z, w) into m in the column-major android.opengl.Matrix
     * layout.
     */
    private static void quaternionToMatrix(float x, float y, float z, float w, float[] m) {
        // The formula assumes a unit quaternion; any other length scales the axes rather than
        // giving a pure rotation. m needs at least 16 elements. (0, 0, 0, 1) gives the identity.
        float xx = x * x, yy = y * y, zz = z * z;
        float xy = x * y, xz = x * z, yz = y * z;
        float wx = w * x, wy = w * y, wz = w * z;
        // Elements 0 to 2 form the first column, where the x axis goes. For a 90 degree turn about
        // z, (0, 0, 0.7071, 0.7071): zz and wz are 0.5, so m[0] is 0 and m[1] is 1, sending x to
        // y.
        m[0] = 1 - 2 * (yy + zz);
        m[1] = 2 * (xy + wz);
        m[2] = 2 * (xz - wy);
        // The bottom row and the translation column stay zero apart from m[15], so the matrix only
        // rotates.
        m[3] = 0;
        m[4] = 2 * (xy - wz);
        m[5] = 1 - 2 * (xx + zz);
        m[6] = 2 * (yz + wx);
        m[7] = 0;
        m[8] = 2 * (xz + wy);
        m[9] = 2 * (yz - wx);
        m[10] = 1 - 2 * (xx + yy);
        m[11] = 0;
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    // ---- arrays and buffers ----
    public static ArrayList<Vector3> ConvertToVector3Array(float[] array) {
        ArrayList<Vector3> list = new ArrayList<>();
        if (array == null) return list;
        // Values that do not fill a whole vector are dropped: 7 floats give 2 vectors and the last
        // float is ignored.
        for (int i = 0; i + 2 < array.length; i += 3) list.add(new Vector3(array[i], array[i + 1], array[i + 2]));
        return list;
    }

    public static ArrayList<Vector3> ConvertToVector3Array(int[] array) {
        ArrayList<Vector3> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i + 2 < array.length; i += 3) list.add(new Vector3(array[i], array[i + 1], array[i + 2]));
        return list;
    }

    public static ArrayList<Vector2> ConvertToVector2Array(float[] array) {
        ArrayList<Vector2> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i + 1 < array.length; i += 2) list.add(new Vector2(array[i], array[i + 1]));
        return list;
    }

    public static ArrayList<Vector3> ConvertToVector3Array(NativeFloatBuffer buffer) {
        return ConvertToVector3Array(buffer == null ? null : buffer.array());
    }

    public static ArrayList<Vector3> ConvertToVector3Array(NativeIntBuffer buffer) {
        return ConvertToVector3Array(buffer == null ? null : buffer.array());
    }

    public static ArrayList<Vector2> ConvertToVector2Array(NativeFloatBuffer buffer) {
        return ConvertToVector2Array(buffer == null ? null : buffer.array());
    }

    public static FloatBuffer createFloatBuffer(float[] array) {
        return convertFloatArrayToBuffer(array);
    }

    public static FloatBuffer convertFloatArrayToBuffer(float[] array) {
        // 4 bytes per float in native order, as OpenGL reads direct buffers; put leaves the
        // position at the end, so it is rewound for reading.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    public static ByteBuffer convertFloatArrayToByteBuffer(float[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder());
        // The float view has its own position, so filling it leaves this buffer's position at 0
        // and its limit at the full byte length.
        buffer.asFloatBuffer().put(array);
        buffer.position(0);
        return buffer;
    }

    public static IntBuffer convertIntArrayToBuffer(int[] array) {
        IntBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    public static ByteBuffer convertIntArrayToByteBuffer(int[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder());
        buffer.asIntBuffer().put(array);
        buffer.position(0);
        return buffer;
    }

    public static FloatBuffer convertIntArrayToFloatBuffer(int[] array) {
        float[] f = new float[array.length];
        for (int i = 0; i < array.length; i++) f[i] = array[i];
        return convertFloatArrayToBuffer(f);
    }

    public static short[] converIntArrayToShortArray(int[] array) {
        short[] s = new short[array.length];
        // The cast keeps the low 16 bits, so values over 32767 wrap: 40000 becomes -25536.
        for (int i = 0; i < array.length; i++) s[i] = (short) array[i];
        return s;
    }

    public static ShortBuffer convertShortArrayToBuffer(short[] array) {
        // 2 bytes per short, rewound after put like the other buffers.
        ShortBuffer buffer = ByteBuffer.allocateDirect(array.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    /**
     * A direct float buffer with no elements.
     */
    public static FloatBuffer getEmptyFB() {
        return convertFloatArrayToBuffer(new float[0]);
    }
}
