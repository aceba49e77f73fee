/*
 * Per-particle simulation state for a ParticleEmitter. initialize resets the particle, samples its
 * start position and velocity from the emitter's transform and emission shape (cone, sphere or
 * box), and records the start direction. update advances age and applies speed, gravity, speed
 * clamping, size, color and alpha rules chosen by the emitter's enums. It then computes
 * renderPosition, which the batch renderer reads. The bridge getters return the live vectors and
 * the setters copy into them, so the final fields keep their identity.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ParticleSystem;

import JAVARuntime.Particle;

import bridge.BridgeMethod;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import mathutils.MathUtils;
import mathutils.RandomUtils;

public class ParticleData {
    /**
     * Holds renderPosition from the previous update, copied before renderPosition is recomputed.
     */
    public final Vector3 previousPosition = new Vector3();

    public final Vector3 renderPosition = new Vector3();
    public final Vector3 position = new Vector3();
    public final Vector3 velocity = new Vector3();
    public final ColorINT color = new ColorINT();
    public final Vector3 gravity = new Vector3();
    public final Vector3 initialDirection = new Vector3();
    public float size = 1f;
    public float rotation = 0f;
    public float age = 0f;
    /**
     * Sort key that the batch renderer fills with the distance to the camera.
     */
    public final ParticleScale sortKey = new ParticleScale();
    public final Vector3 emitterPosition = new Vector3();
    public final Vector3 emitterScale = new Vector3();
    public final Vector3 emitterUp = new Vector3();
    public final Vector3 emitterForward = new Vector3();
    public final Quaternion emitterRotation = new Quaternion();
    public final Vector3 shapeScratch = new Vector3();
    public ParticleEmitter emitter;
    public Particle nativeParticle;

    public void initialize(ParticleEmitter emitter) {
        this.emitter = emitter;
        gravity.setAll(0f);
        velocity.setAll(0f);

        size = 1f;
        rotation = 0f;
        age = 0f;

        // The emitter transform is sampled once here; emitterForward receives the transform's
        // right vector.
        emitter.gameObject.transform.getPosition(emitterPosition);
        emitter.gameObject.transform.getRotation(emitterRotation);
        emitter.gameObject.transform.getScale(emitterScale);
        emitter.gameObject.transform.getUp(emitterUp);
        emitter.gameObject.transform.getRight(emitterForward);

        // Global particles start at the emitter's world position; Local ones start at the origin
        // and are moved by the emitter transform only in update.
        switch (emitter.worldSpace) {
            case Global:
                position.copySet(emitterPosition);
                break;

            case Local:
                position.setAll(0f);
                break;
        }

        // Only Constant sets size here; the other modes set it in update, so until then the
        // particle keeps size 1.
        switch (emitter.sizeBased) {
            case Constant:
                size = emitter.startSize;
                break;

            case SizeOverLifetime:
                break;

            case BySpeed:
                break;
        }

        switch (emitter.emissionShape) {
            case Cone:

                float maxAngle = emitter.getCone().maxAngle;
                float minAngle = emitter.getCone().minAngle;
                float r = emitter.getCone().radius;

                // Tilt range in the units MathUtils uses: maxAngle 30 and minAngle 0 give theta
                // between 60 and 90. A larger z shrinks the sideways part d = cos(theta).
                float theta = RandomUtils.range(90f - maxAngle, 90f - minAngle);
                // phi picks the direction around the cone axis; (sx, sy) is a point on the unit
                // circle, scaled by d for velocity and by r for the start offset.
                float phi = RandomUtils.range(0f, 360f);

                float sx = MathUtils.cos(phi);
                float sy = MathUtils.sin(phi);
                float z = MathUtils.sin(theta);

                float d = MathUtils.cos(theta);

                velocity.set(sx * d, sy * d, z);
                velocity.normalizeSelf();

                // In Global mode the cone direction is rotated by the emitter rotation and the
                // offset uses the emitter's right and up vectors; in Local mode both stay in
                // emitter axes.
                if (emitter.worldSpace == ParticleEmitter.WorldSpace.Global) {
                    Quaternion q = emitterRotation;
                    q.rotate(velocity, velocity);

                    position.addScaledSelfVector(emitterForward, sx * r);
                    position.addScaledSelfVector(emitterUp, sy * r);
                    velocity.multiplySelf(emitter.startSpeed);
                } else {
                    position.addSelfComponents(sx * r, sy * r, 0f);
                    velocity.multiplySelf(emitter.startSpeed);
                }
                break;

            case Sphere:
                Vector3 shape = shapeScratch;

                float w = emitter.getSphere().getThickness();
                float ir = emitter.getSphere().getRadius();
                // Inner bound passed to insideShell: thickness 0.25 with radius 2 gives 2 - 0.5 =
                // 1.5, and thickness 1 gives 0.
                float one_r = ir - w * ir;

                RandomUtils.insideShell(ir, one_r, shape);

                position.addSelf(shape);
                velocity.setAll(0f);
                // The offset is normalized only after it has moved the position, and the unit
                // vector then sets the outward direction for the normal speed.
                shape.normalizeSelf();

                velocity.addScaledSelfVector(shape, emitter.getSphere().getNormalSpeed());
                // Randomness scales a random vector with components in -1 to 1, and also an extra
                // rotation of up to randomness * 360.
                velocity.addScaledSelf(RandomUtils.range(-1f, 1f), RandomUtils.range(-1f, 1f), RandomUtils.range(-1f, 1f), emitter.getSphere().getRandomness());
                rotation += RandomUtils.range(0f, emitter.getSphere().getRandomness() * 360f);
                velocity.multiplySelf(emitter.startSpeed);
                break;

            case Rectangle:
                Vector3 shape2 = shapeScratch;

                // The box shape follows the sphere path, with the normalized sampled offset as the
                // outward direction.
                RandomUtils.insideBox(emitter.getRectangle().getWidth(), emitter.getRectangle().getHeight(), emitter.getRectangle().getDepth(), shape2);

                position.addSelf(shape2);
                velocity.setAll(0f);
                shape2.normalizeSelf();

                velocity.addScaledSelfVector(shape2, emitter.getRectangle().getNormalSpeed());
                velocity.addScaledSelf(RandomUtils.range(-1f, 1f), RandomUtils.range(-1f, 1f), RandomUtils.range(-1f, 1f), emitter.getRectangle().getRandomness());
                rotation += RandomUtils.range(0f, emitter.getRectangle().getRandomness() * 360f);
                velocity.multiplySelf(emitter.startSpeed);
                break;
        }

        // Kept so that SpeedOverLifetime can rebuild velocity from the start direction on every
        // update.
        initialDirection.copySet(velocity);
        initialDirection.normalizeSelf();
    }

    @BridgeMethod
    public ColorINT getColor() {
        return color;
    }

    @BridgeMethod
    public float getAge() {
        return age;
    }

    @BridgeMethod
    public Vector3 getVelocity() {
        return velocity;
    }

    @BridgeMethod
    public Vector3 getPosition() {
        return position;
    }

    @BridgeMethod
    public float getRotation() {
        return rotation;
    }

    @BridgeMethod
    public float getSize() {
        return size;
    }

    @BridgeMethod
    public void setColor(ColorINT v) {
        color.set(v);
    }

    @BridgeMethod
    public void setAge(float v) {
        age = v;
    }

    @BridgeMethod
    public void setVelocity(Vector3 v) {
        velocity.copySet(v);
    }

    @BridgeMethod
    public void setPosition(Vector3 v) {
        position.copySet(v);
    }

    @BridgeMethod
    public void setRotation(float v) {
        rotation = v;
    }

    public void setNativeParticle(Particle particle) {
        nativeParticle = particle;
    }

    @BridgeMethod
    public void setSize(float v) {
        size = v;
    }

    /**
     * Creates the wrapper on first use and reuses it afterwards.
     */
    public Particle getNativeParticle() {
        if (nativeParticle == null) {
            nativeParticle = new Particle(this);
        }

        return nativeParticle;
    }

    public void update(float deltaTime, ParticleEmitter emitter) {
        this.emitter = emitter;
        age += deltaTime;
        // Normalized age: with maxLifeSeconds 2 and age 0.5, life is 0.25; curves and gradients
        // use the clamped value.
        float life = age / emitter.maxLifeSeconds;
        float lifeclamped = MathUtils.clamp01(life);


        // SpeedOverLifetime replaces velocity with initialDirection times startSpeed times the
        // curve value, then adds the gravity gathered so far, so gravity survives the reset.
        switch (emitter.speedBased) {
            case SpeedOverLifetime:
                float speedMultiplier = emitter.speedOverLifeTimeCurve.evaluate(lifeclamped);

                velocity.copySet(initialDirection);
                velocity.multiplySelf(emitter.startSpeed * speedMultiplier);
                velocity.addSelf(gravity);
                break;
        }

        // Gravity goes both into the accumulated gravity vector and into velocity; the accumulated
        // vector matters only for SpeedOverLifetime, which rebuilds velocity on the next update.
        gravity.addScaledSelfVector(WorldController.loadedWorld.getPhysicsSettings().getGravity(), emitter.gravityMultiplier * deltaTime);
        velocity.addScaledSelfVector(WorldController.loadedWorld.getPhysicsSettings().getGravity(), emitter.gravityMultiplier * deltaTime);

        // Velocity is limited per axis against maxSpeed, not by its overall length.
        velocity.setX(MathUtils.clampAbs(velocity.getX(), emitter.maxSpeed));
        velocity.setY(MathUtils.clampAbs(velocity.getY(), emitter.maxSpeed));
        velocity.setZ(MathUtils.clampAbs(velocity.getZ(), emitter.maxSpeed));

        // speed is measured after clamping and before moving, and it drives the BySpeed size,
        // color and alpha rules.
        float speed = velocity.length();
        position.addScaledSelfVector(velocity, deltaTime);

        switch (emitter.sizeBased) {
            case SizeOverLifetime:
                float curveValue = emitter.sizeOverLifeTimeCurve.evaluate(lifeclamped);
                float sizeScaling = MathUtils.clamp01(curveValue);
                size = sizeScaling * emitter.startSize;
                break;

            case Constant:
                break;

            case BySpeed:
                // BySpeed size: startSize 0.2 at speed 5 gives size 1.
                size = emitter.startSize * speed;
                break;
        }

        switch (emitter.colorBased) {
            case Constant:
                color.set(emitter.color);
                break;

            case ColorOverLifetime:
                emitter.colorGradient.evaluate(lifeclamped, color);
                break;

            case BySpeed:
                // Speed as a fraction of maxSpeed; speed 3 with maxSpeed 6 samples the gradient at
                // 0.5.
                float speedMultiplier2 = speed / emitter.maxSpeed;
                emitter.colorGradient.evaluate(speedMultiplier2, color);
                break;
        }

        // Alpha rules multiply the alpha left by the color rule just above, so they must run after
        // it.
        switch (emitter.alphaBased) {
            case AlphaOverLifetime:
                float alpha = emitter.alphaOverLifeTimeCurve.evaluate(lifeclamped);
                alpha = MathUtils.clamp01(alpha);
                color.setAlpha(color.getAlpha() * alpha);
                break;

            case BySpeed:
                color.setAlpha(color.getAlpha() * MathUtils.clamp01(speed / emitter.maxSpeed));
                break;
        }

        previousPosition.copySet(renderPosition);

        // Local particles keep their position in emitter space and are mapped through the current
        // emitter transform on each update, so they follow the emitter; Global ones use position
        // as is.
        switch (emitter.worldSpace) {
            case Global:
                renderPosition.copySet(position);
                break;

            case Local:
                renderPosition.copySet(position);
                emitter.gameObject.transform.transformPoint(renderPosition, renderPosition);
                break;
        }

    }
}
