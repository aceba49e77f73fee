/*
 * Blends two transforms. interpolateTransform lerps the origins and slerps the rotations read from
 * each basis, then writes both into out. New vecmath objects are allocated on each call.
 */
package app.geometry;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

import com.bulletphysics.linearmath.Transform;

public class TransformInterpolator {
    public static void interpolateTransform(Transform start, Transform end, float alpha, Transform out) {
        Vector3f startPos = new Vector3f();
        startPos.interpolate(start.origin, end.origin, alpha);
        out.origin.set(startPos);
        Quat4f startRot = new Quat4f();
        Quat4f endRot = new Quat4f();
        Quat4f outRot = new Quat4f();
        start.getRotation(startRot);
        end.getRotation(endRot);
        TransformInterpolator.slerp(startRot, endRot, alpha, outRot);
        out.basis.set(outRot);
    }

    // Spherical interpolation; falls back to linear weights when the rotations are nearly equal.
    public static void slerp(Quat4f q1, Quat4f q2, float t, Quat4f out) {
        float dot = q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w;
        if (dot < 0.0f) {
            // A negative dot flips q2 in place so the blend takes the shorter path; in
            // interpolateTransform, q2 is a local copy.
            q2.negate();
            dot = -dot;
        }
        float q1Scale;
        float q2Scale;
        // Near 1 the sine divisor approaches zero, so linear weights are used instead; e.g. dot
        // 0.9995 with t 0.5 gives weights 0.5 and 0.5.
        if (1.0f - dot > 0.001f) {
            float angle = (float)Math.acos(dot);
            float sinAngle = (float)Math.sin(angle);
            q1Scale = (float)Math.sin((1.0f - t) * angle) / sinAngle;
            q2Scale = (float)Math.sin(t * angle) / sinAngle;
        } else {
            q1Scale = 1.0f - t;
            q2Scale = t;
        }
        out.x = q1.x * q1Scale + q2.x * q2Scale;
        out.y = q1.y * q1Scale + q2.y * q2Scale;
        out.z = q1.z * q1Scale + q2.z * q2Scale;
        out.w = q1Scale * q1.w + q2Scale * q2.w;
    }
}
