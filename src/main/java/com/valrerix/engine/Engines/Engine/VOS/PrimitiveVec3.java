package com.valrerix.engine.Engines.Engine.VOS;

/**
 * A plain three-float vector for hot loops such as the ray-triangle test: every operation returns
 * a new value and leaves its operands unchanged.
 */
public class PrimitiveVec3 {
    public final float x, y, z;

    public PrimitiveVec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public PrimitiveVec3 sub(PrimitiveVec3 other) {
        return new PrimitiveVec3(x - other.x, y - other.y, z - other.z);
    }

    public PrimitiveVec3 cross(PrimitiveVec3 other) {
        return new PrimitiveVec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public float dot(PrimitiveVec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }
}
