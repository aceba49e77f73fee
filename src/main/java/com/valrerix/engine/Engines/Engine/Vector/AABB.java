/*
 * Holds an axis-aligned box as a max corner, a min corner, a separately stored center and a
 * radius, with nothing in the code tying the center or radius to the corners. Containment,
 * overlap, side length and half-size queries read only the corner fields. transform and
 * transformInto push all eight corners through a column-major 4x4 float matrix and keep the
 * per-axis extremes. They also move the center as a point and scale the radius by the matrix's
 * largest axis scale, passing the corners through per-thread scratch vectors. The box can be
 * filled from a NativeFloatBuffer or a BoundingBox, and lazily hands out one cached
 * JAVARuntime.AABB built from itself.
 */
package com.valrerix.engine.Engines.Engine.Vector;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import app.math.AxisRotator;
import math.BoundingBox;

import java.io.Serializable;
import java.util.Locale;

import com.google.gson.annotations.Expose;

public class AABB extends AxisRotator implements Serializable {
    /**
     * Per-thread scratch vector that receives the transformed minimum corner in transform and
     * transformInto; initialValue gives each thread its own Vector3.
     */
    public static final ThreadLocal<Vector3> threadTempA = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Same as threadTempA, but for the transformed maximum corner.
     */
    public static final ThreadLocal<Vector3> threadTempB = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    // x, y, z hold the maximum corner, xn, yn, zn the minimum corner and cx, cy, cz the center
    @Expose
    public float x = 0, y = 0, z = 0, xn = 0, yn = 0, zn = 0, cx = 0, cy = 0, cz = 0, radius;

    public AABB() {
    }

    public float getMaxX() {
        return x;
    }

    public float getMaxY() {
        return y;
    }

    public float getMaxZ() {
        return z;
    }

    public Vector3 getMax() {
        return new Vector3(x, y, z);
    }

    public Vector3 getMax(Vector3 dest) {
        dest.setX(x);
        dest.setY(y);
        dest.setZ(z);
        return dest;
    }

    public Vector3 getMin() {
        return new Vector3(xn, yn, zn);
    }

    public Vector3 getMin(Vector3 dest) {
        dest.setX(xn);
        dest.setY(yn);
        dest.setZ(zn);
        return dest;
    }

    public float getMinX() {
        return xn;
    }

    public float getMinY() {
        return yn;
    }

    public float getMinZ() {
        return zn;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Bounds are inclusive, so a point lying exactly on a face counts as inside; center and radius
     * play no part.
     */
    public boolean contains(Vector3 point) {
        return point.getX() <= getMaxX() && point.getX() >= getMinX() &&
                point.getY() <= getMaxY() && point.getY() >= getMinY() &&
                point.getZ() <= getMaxZ() && point.getZ() >= getMinZ();
    }

    /**
     * Closed intervals, max given before min: [0,2] and [2,4] give 2 >= 2 and 4 >= 0, so ranges
     * that only touch still overlap.
     */
    public final boolean overlaps1D(float max1, float min1, float max2, float min2) {
        return max1 >= min2 && max2 >= min1;
    }

    /**
     * Distance of the max corner from the origin, not the box size: a max of (3,4,0) gives 5.
     */
    public float getMaxMagnitude() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float getMinMagnitude() {
        return (float) Math.sqrt(xn * xn + yn * yn + zn * zn);
    }

    /**
     * The longest and the shortest side of the box.
     */
    public float lengthMax() {
        return Math.max(x - xn, Math.max(y - yn, z - zn));
    }

    /**
     * With min (0,0,0) and max (4,2,1) this gives 1 and lengthMax gives 4; a min above its max
     * makes the result negative.
     */
    public float lengthMin() {
        return Math.min(x - xn, Math.min(y - yn, z - zn));
    }

    /**
     * Column-major layout with translation in slots 12 to 14; the fourth row is neither computed
     * nor divided by. The locals x, y, z shadow the fields.
     */
    public final Vector3 transformPoint(float[] matrix, Vector3 point) {
        float x = point.getX();
        float y = point.getY();
        float z = point.getZ();
        return new Vector3(
                matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12],
                matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13],
                matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14]);
    }

    /**
     * Applies the overlaps1D rule on each axis, so boxes sharing only a face or an edge intersect.
     */
    public boolean intersects(AABB other) {
        return overlaps1D(getMaxX(), getMinX(), other.getMaxX(), other.getMinX()) &&
                overlaps1D(getMaxY(), getMinY(), other.getMaxY(), other.getMinY()) &&
                overlaps1D(getMaxZ(), getMinZ(), other.getMaxZ(), other.getMinZ());
    }

    /**
     * nativeBounds is left as it is.
     */
    public void reset() {
        this.x = 0;
        this.xn = 0;
        this.cx = 0;
        this.y = 0;
        this.yn = 0;
        this.cy = 0;
        this.z = 0;
        this.zn = 0;
        this.cz = 0;
        this.radius = 0;
    }

    /**
     * Only the center fields change; the corners stay where they are.
     */
    public void setCenter(Vector3 center) {
        setCenterX(center.getX());
        setCenterY(center.getY());
        setCenterZ(center.getZ());
    }

    public void setCenterX(float cx) {
        this.cx = cx;
    }

    public void setCenterY(float cy) {
        this.cy = cy;
    }

    public void setCenterZ(float cz) {
        this.cz = cz;
    }

    @Override
    public AABB clone() {
        // The constructor takes no radius, so it is copied separately. nativeBounds is not copied,
        // so the clone builds its own on the first getNativeBounds call.
        AABB copy = new AABB(x, y, z, xn, yn, zn, cx, cy, cz);
        copy.setRadius(radius);
        return copy;
    }

    public AABB(float x, float y, float z, float xn, float yn, float zn, float cx, float cy, float cz) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xn = xn;
        this.yn = yn;
        this.zn = zn;
        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
    }

    /**
     * setMax and setMin copy components into float fields and keep no reference to the argument;
     * neither updates the center or the radius.
     */
    public void setMax(Vector3 max) {
        setMaxX(max.getX());
        setMaxY(max.getY());
        setMaxZ(max.getZ());
    }

    public void setMin(Vector3 min) {
        setMinX(min.getX());
        setMinY(min.getY());
        setMinZ(min.getZ());
    }

    /**
     * Returns a new box and leaves this one unchanged. setMin and setMax copy the scratch vectors'
     * values out before returning, so the next call on this thread can reuse them.
     */
    public AABB transform(float[] matrix) {
        if (matrix == null) throw new NullPointerException("matrix can't be null");
        AABB transformed = new AABB();
        Vector3 tempMin = threadTempA.get();
        Vector3 tempMax = threadTempB.get();
        transformCorners(getMin(), getMax(), matrix, tempMin, tempMax);
        transformed.setMin(tempMin);
        transformed.setMax(tempMax);
        transformed.setCenter(transformPoint(matrix, getCenter()));
        transformed.setRadius(getRadius() * getScale(matrix));
        return transformed;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Passing this as result also works: the corners and center are first read into new vectors,
     * and the radius is read before setRadius overwrites it.
     */
    public void transformInto(float[] matrix, AABB result) {
        if (matrix == null) throw new NullPointerException("matrix can't be null");

        Vector3 tempMin = threadTempA.get();
        Vector3 tempMax = threadTempB.get();
        transformCorners(getMin(), getMax(), matrix, tempMin, tempMax);
        result.setMin(tempMin);
        result.setMax(tempMax);
        result.setCenter(transformPoint(matrix, getCenter()));
        result.setRadius(getRadius() * getScale(matrix));
    }

    // Largest axis scale of the matrix, taken from the lengths of its first three columns
    public final float getScale(float[] matrix) {
        // A scale matrix diag(2,3,1) gives 3, so a radius of 1 becomes 3 and still encloses the
        // stretched sphere.
        float scaleX = (float) Math.sqrt(matrix[0] * matrix[0] + matrix[1] * matrix[1] + matrix[2] * matrix[2]);
        float scaleY = (float) Math.sqrt(matrix[4] * matrix[4] + matrix[5] * matrix[5] + matrix[6] * matrix[6]);
        float scaleZ = (float) Math.sqrt(matrix[8] * matrix[8] + matrix[9] * matrix[9] + matrix[10] * matrix[10]);
        return Math.max(scaleX, Math.max(scaleY, scaleZ));
    }

    public final void transformCorners(Vector3 min, Vector3 max, float[] matrix, Vector3 outMin, Vector3 outMax) {
        // In each index, bit 0 picks max x, bit 1 picks max y and bit 2 picks max z, so the eight
        // entries cover every corner once.
        Vector3[] corners = new Vector3[8];
        corners[0] = new Vector3(min.getX(), min.getY(), min.getZ());
        corners[1] = new Vector3(max.getX(), min.getY(), min.getZ());
        corners[2] = new Vector3(min.getX(), max.getY(), min.getZ());
        corners[3] = new Vector3(max.getX(), max.getY(), min.getZ());
        corners[4] = new Vector3(min.getX(), min.getY(), max.getZ());
        corners[5] = new Vector3(max.getX(), min.getY(), max.getZ());
        corners[6] = new Vector3(min.getX(), max.getY(), max.getZ());
        corners[7] = new Vector3(max.getX(), max.getY(), max.getZ());

        // Every corner is needed because rotation or mirroring can make any of them extreme. With
        // matrix[0] = -1, the x range [1,3] maps to [-3,-1], and the new minimum comes from the
        // old max corner.
        for (int i = 0; i < 8; i++) corners[i] = transformPoint(matrix, corners[i]);

        // Both extremes start from the first transformed corner, so the scan begins at index 1.
        outMin.copySet(corners[0]);
        outMax.copySet(corners[0]);

        for (int i = 1; i < 8; i++) {
            outMin.setX(Math.min(outMin.getX(), corners[i].getX()));
            outMin.setY(Math.min(outMin.getY(), corners[i].getY()));
            outMin.setZ(Math.min(outMin.getZ(), corners[i].getZ()));
            outMax.setX(Math.max(outMax.getX(), corners[i].getX()));
            outMax.setY(Math.max(outMax.getY(), corners[i].getY()));
            outMax.setZ(Math.max(outMax.getZ(), corners[i].getZ()));
        }
    }

    /**
     * Set lazily by getNativeBounds or directly by setNativeBounds; reset leaves it alone and
     * clone does not copy it.
     */
    public JAVARuntime.AABB nativeBounds;

    public void setNativeBounds(JAVARuntime.AABB nativeBounds) {
        this.nativeBounds = nativeBounds;
    }

    public Vector3 getHalfSize() {
        return getHalfSize(new Vector3());
    }

    public Vector3 getHalfSize(Vector3 dest) {
        // A min of -1 and a max of 3 on an axis give a half size of 2 on that axis.
        dest.set(getHalfX(), getHalfY(), getHalfZ());
        return dest;
    }

    public void setMaxX(float x) {
        this.x = x;
    }

    public float getHalfX() {
        return (getMaxX() - getMinX()) / 2;
    }

    public float getHalfY() {
        return (getMaxY() - getMinY()) / 2;
    }

    public float getHalfZ() {
        return (getMaxZ() - getMinZ()) / 2;
    }

    public void setMinX(float xn) {
        this.xn = xn;
    }

    public Vector3 getCenter() {
        return new Vector3(cx, cy, cz);
    }

    public void setMaxY(float y) {
        this.y = y;
    }

    public Vector3 getCenter(Vector3 dest) {
        dest.setX(cx);
        dest.setY(cy);
        dest.setZ(cz);
        return dest;
    }

    public void setMinY(float yn) {
        this.yn = yn;
    }

    public float getCenterX() {
        return cx;
    }

    public void setMaxZ(float z) {
        this.z = z;
    }

    public float getCenterY() {
        return cy;
    }

    public void setMinZ(float zn) {
        this.zn = zn;
    }

    public float getCenterZ() {
        return cz;
    }

    public JAVARuntime.AABB getNativeBounds() {
        // Built once from this box, after which the same object is returned; setting it to null
        // makes the next call build a new one.
        if (nativeBounds == null) {
            nativeBounds = new JAVARuntime.AABB(this);
        }
        return nativeBounds;
    }

    /**
     * The script view of this box, the same one getNativeBounds keeps.
     */
    public JAVARuntime.AABB toJAVARuntime() {
        return getNativeBounds();
    }

    public void readFromBuffer(NativeFloatBuffer buffer){
        // Buffer layout: slots 0 to 2 hold the min, 3 to 5 the max, 6 to 8 the center and 9 the
        // radius, so at least ten floats are read. The constructor instead takes the max first.
        this.xn = buffer.get(0);
        this.yn = buffer.get(1);
        this.zn = buffer.get(2);

        this.x = buffer.get(3);
        this.y = buffer.get(4);
        this.z = buffer.get(5);

        this.cx = buffer.get(6);
        this.cy = buffer.get(7);
        this.cz = buffer.get(8);

        this.radius = buffer.get(9);
    }

    @Override
    public String toString() {
        // Prints only the max corner.
        return "( " + x + " , " + y + " , " + z + " )";
    }

    public String formatString(int decimals) {
        // Locale.US forces a '.' decimal separator, so x = 1.5 with decimals 2 prints "1.50". A
        // negative decimals value builds a pattern that String.format rejects with an exception.
        return "( " + String.format(Locale.US, "%." + decimals + "f", x) + " , " + String.format(Locale.US, "%." + decimals + "f", y) + " , " + String.format(Locale.US, "%." + decimals + "f", z) + " )";
    }

    public void setFrom(BoundingBox box) {
        // Expects the min, max and center arrays to hold at least three values each; the values
        // are copied into the float fields.
        this.xn = box.getMin()[0];
        this.yn = box.getMin()[1];
        this.zn = box.getMin()[2];
        this.x = box.getMax()[0];
        this.y = box.getMax()[1];
        this.z = box.getMax()[2];
        this.cx = box.center[0];
        this.cy = box.center[1];
        this.cz = box.center[2];
        this.radius = box.radius;
    }
}
