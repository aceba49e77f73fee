/*
 * Wraps a FrameEntry so scripts can read and set one animation frame's position, rotation and
 * scale. Getters read the matching field of the frame's transform t and convert it to a script
 * type. They return null when either the transform or that part is missing. Setters first call
 * Thread.requestEngineThread, then hand the frame a clone of the given value, or set that part of
 * t to null.
 */
package JAVARuntime;

import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.VOS.Animation.FrameEntry;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

public final class AnimationEntry {
    @Exposed
    public transient FrameEntry instance;

    @UnimplementedDoc
    public AnimationEntry(SpatialObject object) {
        // Uses the object's current transform, converted to a bone transform, as the frame's
        // starting transform.
        instance = new FrameEntry(object.instance.get().getTransform().toBoneTransform());
    }

    @ConstructorHint
    @Exposed
    public AnimationEntry(Engine engine) {}

    @MethodArgs("animation")
    @Exposed
    public AnimationEntry(FrameEntry instance) {
        this.instance = instance;
    }

    @HideGetSet
    @UnimplementedDoc
    public Vector3 getPosition() {
        // A missing transform and a missing position both give null, not a zero vector.
        SBoneTransform t = instance.t;
        if (t != null) {
            if (t.p != null) return t.p.toJAVARuntime();
        }
        return null;
    }

    @HideGetSet
    @UnimplementedDoc
    public Quaternion getRotation() {
        SBoneTransform t = instance.t;
        if (t != null) {
            if (t.r != null) return t.r.toJAVARuntime();
        }
        return null;
    }

    @HideGetSet
    @UnimplementedDoc
    public Vector3 getScale() {
        SBoneTransform t = instance.t;
        if (t != null) {
            if (t.s != null) return t.s.toJAVARuntime();
        }
        return null;
    }

    @HideGetSet
    @MethodArgs("value")
    @UnimplementedDoc
    public void setPosition(Vector3 p) {
        Thread.requestEngineThread();
        if (p != null) {
            // The wrapped value is cloned before it reaches the frame, instead of being passed
            // itself.
            instance.setPosition(p.instance.clone());
        } else {
            instance.t.p = null;
        }
    }

    @HideGetSet
    @MethodArgs("value")
    @UnimplementedDoc
    public void setRotation(Quaternion r) {
        Thread.requestEngineThread();
        if (r != null) {
            instance.setRotation(r.instance.clone());
        } else {
            instance.t.r = null;
        }
    }

    @HideGetSet
    @MethodArgs("value")
    @UnimplementedDoc
    public void setScale(Vector3 v) {
        Thread.requestEngineThread();
        if (v != null) {
            instance.setScale(v.instance.clone());
        } else {
            instance.t.s = null;
        }
    }
}
