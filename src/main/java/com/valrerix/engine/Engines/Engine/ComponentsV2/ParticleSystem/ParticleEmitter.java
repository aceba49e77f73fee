/*
 * A scene component that runs a CPU particle simulation and hands camera-facing quads to the
 * renderer. start loads the texture from textureFile when no instance is set, then registers with
 * ParticleRenderer. Each update calls simulate with the scaled frame time; simulate ages and moves
 * particles through updateParticle and adds new ones through spawn. The live particle list is
 * guarded by its own monitor in simulate, getParticleCount and getRenderData. getRenderData copies
 * that list under the lock and builds the per-camera quads outside it. The inspector entries read
 * and write these same fields through lambdas.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Spawns particles at particlesPerSecond from its emission shape, moves them under speed and
 * gravity, fades size and alpha over their life and drops them after maxLifeSeconds. Registered
 * with ParticleRenderer from its start until it leaves its object or its world closes; each camera
 * gets its own ParticleRenderData.
 */
public class ParticleEmitter extends Component {
    /**
     * Global converts a particle to world space once, in spawn, so it stays put when the emitter
     * moves afterwards. Local keeps emitter-relative coordinates and converts them on every step
     * in updateRenderPosition.
     */
    public enum WorldSpace {Global, Local}

    public enum EmissionShape {Cone, Sphere}

    /**
     * BySpeed multiplies startSize by the current speed, so a speed of 3 with startSize 0.5 gives
     * 1.5. It applies only from the first update on, because spawn always sets startSize.
     */
    public enum SizeBased {Constant, SizeOverLifetime, BySpeed}

    /**
     * SpeedOverLifetime rebuilds the velocity each step, while Constant keeps the spawn velocity
     * and only adds gravity to Y.
     */
    public enum SpeedBased {Constant, SpeedOverLifetime}

    public enum AlphaBased {Constant, AlphaOverLifetime, BySpeed}

    public enum TransparencyBased {Disabled, Enabled}

    public enum ColorMode {Normal, Additive}

    /**
     * Vertical acceleration per second squared, scaled by gravityMultiplier; its default of 0
     * turns falling off.
     */
    private static final float GRAVITY = -9.81f;

    @Expose
    public float layer;
    /**
     * Cap on live particles and the slot count of every ParticleRenderData buffer. Changing it
     * reallocates those buffers on the next build.
     */
    @Expose
    public int maxParticles = 100;
    /**
     * Spawning goes through spawnAccumulator, so fractional rates work: at 10 per second and 0.016
     * s frames, one particle comes out about every seventh frame.
     */
    @Expose
    public float particlesPerSecond = 10f;
    /**
     * Also the divisor of the life fraction. With 0, every particle is removed on the next
     * simulate before updateParticle ever runs.
     */
    @Expose
    public float maxLifeSeconds = 2f;
    @Expose
    public float startSpeed = 1f;
    /**
     * Per-axis velocity clamp and the speed at which BySpeed alpha reaches full.
     */
    @Expose
    public float maxSpeed = 10f;
    @Expose
    public float startSize = 0.5f;
    @Expose
    public float gravityMultiplier = 0f;
    /**
     * Copied into every particle on each step, so edits reach live particles at once; its alpha
     * channel is the base alpha.
     */
    @Expose
    public ColorINT color = new ColorINT(255, 255, 255, 255);
    @Expose
    public WorldSpace worldSpace = WorldSpace.Global;
    @Expose
    public EmissionShape emissionShape = EmissionShape.Cone;
    @Expose
    public SizeBased sizeBased = SizeBased.Constant;
    @Expose
    public SpeedBased speedBased = SpeedBased.Constant;
    @Expose
    public AlphaBased alphaBased = AlphaBased.Constant;
    @Expose
    public TransparencyBased transparencyBased = TransparencyBased.Enabled;
    @Expose
    public ColorMode colorMode = ColorMode.Normal;
    /**
     * Both option sets are kept and saved; spawn reads only the one that emissionShape selects.
     */
    @Expose
    private ParticleConeShapeOptions cone = new ParticleConeShapeOptions();
    @Expose
    private ParticleSphereShapeOptions sphere = new ParticleSphereShapeOptions();

    /**
     * The project file of the particles' texture; none draws them in their colour alone.
     */
    @Expose
    public String textureFile;
    public transient TextureInstance textureInstance;

    private final transient LinkedList<EmittedParticle> particles = new LinkedList<>();
    private final transient Map<Camera, ParticleRenderData> renderData = new HashMap<>();
    private final transient Random random = new Random();
    /**
     * Fractional particles still owed from earlier frames. A unit owed while the list is full is
     * spent without spawning, so it is dropped rather than deferred.
     */
    private transient float spawnAccumulator;

    public ParticleEmitter() {
        super(null);
    }

    @Override
    public void start(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
        if (textureInstance == null && textureFile != null && !textureFile.isEmpty()) textureInstance = TextureManager.tryLoadTexture(textureFile);
        ParticleRenderer.addParticle(this);
    }

    /**
     * A time scale of 0 gives a zero delta, which freezes ageing, movement and spawning.
     */
    @Override
    public void update(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
        simulate(Time.getScaledDeltaTime());
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        super.onRemovedFromObject(gameObject, runningGame);
        ParticleRenderer.removeParticle(this);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // A closed world's emitter stops drawing.
        ParticleRenderer.removeParticle(this);
        super.turnGarbage(engine, context);
    }

    /**
     * Ages and moves the live particles, drops the expired ones and spawns new ones for the time
     * that passed, up to maxParticles.
     */
    public void simulate(float deltaTime) {
        // Ageing runs before spawning, so new particles start at age 0 and are drawn where they
        // spawned.
        synchronized (particles) {
            Iterator<EmittedParticle> iterator = particles.iterator();
            while (iterator.hasNext()) {
                EmittedParticle particle = iterator.next();
                particle.age += deltaTime;
                // Expired particles are removed before updateParticle, so they are never moved
                // again.
                if (particle.age >= maxLifeSeconds) {
                    iterator.remove();
                    continue;
                }
                updateParticle(particle, deltaTime);
            }

            // For example, 10 per second over 0.25 s adds 2.5, which spawns two particles and
            // keeps 0.5.
            spawnAccumulator += deltaTime * particlesPerSecond;
            while (spawnAccumulator >= 1f) {
                spawnAccumulator -= 1f;
                if (particles.size() < maxParticles) {
                    EmittedParticle particle = new EmittedParticle();
                    spawn(particle);
                    particles.add(particle);
                }
            }
        }
    }

    /**
     * Fills every field of a fresh particle. Position and direction are first built in emitter
     * space with +Z as forward, and converted to world space afterwards when the emitter is
     * Global.
     */
    private void spawn(EmittedParticle particle) {
        particle.position.set(0f, 0f, 0f);
        // The cone keeps 1, so its speed is startSpeed; the sphere replaces it with the length of
        // its jittered direction.
        float magnitude = 1f;
        switch (emissionShape) {
            case Cone:
                // Tilt from the emitter's forward axis between minAngle and maxAngle, around a ring
                // of the cone radius.
                float theta = (float) Math.toRadians(range(cone.minAngle, cone.maxAngle));
                float phi = (float) Math.toRadians(range(0f, 360f));
                float sx = Mathf.cos(phi);
                float sy = Mathf.sin(phi);
                float side = Mathf.sin(theta);
                particle.initialDirection.set(sx * side, sy * side, Mathf.cos(theta));
                particle.position.set(sx * cone.radius, sy * cone.radius, 0f);
                particle.rotation = 0f;
                break;
            case Sphere:
                // A point in the shell between radius * (1 - volume) and radius; volume 1 fills
                // the ball. It moves out along its normal by spherizeRotation, jittered by
                // randomizeRotation, which also turns it by up to randomizeRotation * 360 degrees.
                Vector3 normal = particle.initialDirection;
                // A zero vector is drawn again because it cannot be normalised.
                do {
                    normal.set(range(-1f, 1f), range(-1f, 1f), range(-1f, 1f));
                } while (normal.length() == 0f);
                normal.normalizeSelf();
                // For radius 1 and volume 0.25, inner is 0.75, so distances fall in [0.75, 1]. A
                // volume of 0 puts every particle on the surface.
                float inner = sphere.radius - sphere.volume * sphere.radius;
                float distance = range(inner, sphere.radius);
                particle.position.set(normal.getX() * distance, normal.getY() * distance, normal.getZ() * distance);
                float jitter = sphere.randomizeRotation;
                normal.set(normal.getX() * sphere.spherizeRotation + range(-1f, 1f) * jitter,
                        normal.getY() * sphere.spherizeRotation + range(-1f, 1f) * jitter,
                        normal.getZ() * sphere.spherizeRotation + range(-1f, 1f) * jitter);
                // spherizeRotation 1 with no jitter gives a length of 1 and startSpeed.
                // spherizeRotation 2 doubles the speed. Both at 0 leave a zero direction and a
                // particle at rest.
                magnitude = normal.length();
                if (magnitude > 0f) normal.normalizeSelf();
                // Degrees; ParticleRenderData turns the quad by this amount in the camera plane.
                particle.rotation = range(0f, jitter * 360f);
                break;
        }
        // A null gameObject leaves the particle in emitter coordinates.
        if (worldSpace == WorldSpace.Global && gameObject != null) {
            // Global particles leave the emitter turned by its rotation and then keep world space.
            Quaternion rotation = gameObject.transform.getGlobalRotation();
            // The offset is rotated before the emitter position is added, so the shape turns about
            // the emitter.
            rotation.rotateVector(particle.position, particle.position);
            rotation.rotateVector(particle.initialDirection, particle.initialDirection);
            particle.position.addSelf(gameObject.transform.getGlobalPosition());
        }
        float speed = startSpeed * magnitude;
        particle.velocity.set(particle.initialDirection.getX() * speed, particle.initialDirection.getY() * speed, particle.initialDirection.getZ() * speed);
        // Holds the fall built up for SpeedOverLifetime. It starts at 0 because the spawn velocity
        // has no fall in it.
        particle.gravity = 0f;
        particle.size = startSize;
        particle.age = 0f;
        particle.color.set(color);
        // Uses the unclamped spawn velocity: startSpeed 5 against maxSpeed 10 gives half the base
        // alpha.
        particle.alpha = alphaBased == AlphaBased.BySpeed ? color.alphaFloat() * Mathf.clamp01(particle.velocity.length() / maxSpeed) : color.alphaFloat();
        // Sets a valid draw position before the particle's first update, since it may be drawn
        // right away.
        updateRenderPosition(particle);
    }

    private void updateParticle(EmittedParticle particle, float deltaTime) {
        // Fraction of life used, from 0 to 1; age 0.5 s of 2 s gives 0.25.
        float life = Mathf.clamp01(particle.age / maxLifeSeconds);
        // With multiplier 1 and a 0.02 s step, -0.1962 is added.
        float fall = GRAVITY * gravityMultiplier * deltaTime;
        particle.gravity += fall;
        if (speedBased == SpeedBased.SpeedOverLifetime) {
            // Rebuilt from the start direction each step; the fall built up so far is kept apart.
            float speedScale = startSpeed * (1f - life);
            // For startSpeed 4 at life 0.5, the particle moves at 2 along its start direction plus
            // the accumulated fall.
            particle.velocity.set(particle.initialDirection.getX() * speedScale, particle.initialDirection.getY() * speedScale + particle.gravity, particle.initialDirection.getZ() * speedScale);
        } else {
            particle.velocity.setY(particle.velocity.getY() + fall);
        }
        // Clamped per axis, so the total speed can exceed maxSpeed.
        float vx = clampAbs(particle.velocity.getX(), maxSpeed);
        float vy = clampAbs(particle.velocity.getY(), maxSpeed);
        float vz = clampAbs(particle.velocity.getZ(), maxSpeed);
        // Writing the clamped values back makes the clamp carry over between steps in Constant
        // mode.
        particle.velocity.set(vx, vy, vz);
        // This speed after clamping drives BySpeed size and alpha.
        float speed = particle.velocity.length();
        // One explicit Euler step using the clamped velocity.
        particle.position.set(particle.position.getX() + vx * deltaTime, particle.position.getY() + vy * deltaTime, particle.position.getZ() + vz * deltaTime);

        switch (sizeBased) {
            case Constant:
                particle.size = startSize;
                break;
            case SizeOverLifetime:
                particle.size = startSize * (1f - life);
                break;
            case BySpeed:
                particle.size = startSize * speed;
                break;
        }

        // Colour and alpha are reset from the emitter on every step; Constant uses the base alpha
        // unchanged.
        particle.color.set(color);
        float alpha = color.alphaFloat();
        switch (alphaBased) {
            case AlphaOverLifetime:
                alpha *= 1f - life;
                break;
            case BySpeed:
                // Full base alpha at or above maxSpeed; a stopped particle becomes fully
                // transparent.
                alpha *= Mathf.clamp01(speed / maxSpeed);
                break;
            default:
                break;
        }
        particle.alpha = alpha;
        updateRenderPosition(particle);
    }

    /**
     * renderPosition is the point ParticleRenderData draws and sorts by; position stays in
     * simulation space.
     */
    private void updateRenderPosition(EmittedParticle particle) {
        particle.renderPosition.set(particle.position.getX(), particle.position.getY(), particle.position.getZ());
        if (worldSpace == WorldSpace.Local && gameObject != null) {
            // Local particles follow the emitter as it moves and turns.
            gameObject.transform.getGlobalRotation().rotateVector(particle.renderPosition, particle.renderPosition);
            particle.renderPosition.addSelf(gameObject.transform.getGlobalPosition());
        }
    }

    /**
     * Uniform over [min, max); with min greater than max it spans the same interval from the other
     * end.
     */
    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private static float clampAbs(float value, float max) {
        return Math.max(-max, Math.min(max, value));
    }

    /**
     * The quads of this emitter as seen by the camera, rebuilt on each call.
     */
    public ParticleRenderData getRenderData(Camera camera) {
        // The map lock covers only the lookup and lazy creation of one buffer set per camera.
        ParticleRenderData data;
        synchronized (renderData) {
            data = renderData.get(camera);
            if (data == null) {
                data = new ParticleRenderData();
                renderData.put(camera, data);
            }
        }
        List<EmittedParticle> snapshot;
        // The particle lock is held only while copying, so simulate waits for the copy and not for
        // the build.
        synchronized (particles) {
            snapshot = new ArrayList<>(particles);
        }
        data.build(camera, snapshot, maxParticles);
        return data;
    }

    /**
     * Its emission and particle settings, its colour and texture, then the options of each
     * emission shape.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        // A null context gives an empty list.
        if (context == null) return list;
        // Each setter writes the field directly with no range check.
        list.add(EntryUtils.createField("Max particles", InsEntry.Type.SLInt, () -> maxParticles, v -> maxParticles = v.int_value));
        list.add(EntryUtils.createField("Particles per second", InsEntry.Type.SLFloat, () -> particlesPerSecond, v -> particlesPerSecond = v.float_value));
        list.add(EntryUtils.createField("Life seconds", InsEntry.Type.SLFloat, () -> maxLifeSeconds, v -> maxLifeSeconds = v.float_value));
        list.add(EntryUtils.createField("Start speed", InsEntry.Type.SLFloat, () -> startSpeed, v -> startSpeed = v.float_value));
        list.add(EntryUtils.createField("Max speed", InsEntry.Type.SLFloat, () -> maxSpeed, v -> maxSpeed = v.float_value));
        list.add(EntryUtils.createField("Start size", InsEntry.Type.SLFloat, () -> startSize, v -> startSize = v.float_value));
        list.add(EntryUtils.createField("Gravity multiplier", InsEntry.Type.SLFloat, () -> gravityMultiplier, v -> gravityMultiplier = v.float_value));
        list.add(EntryUtils.createField("Layer", InsEntry.Type.SLFloat, () -> layer, v -> layer = v.float_value));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // A null value or null colour is ignored. The existing ColorINT is updated in
                // place, so particles take it on their next step.
                if (value != null && value.color_value != null) color.set(value.color_value);
            }

            @Override
            public Variable get() {
                return new Variable("", color);
            }
        }, "Color", InsEntry.Type.Color));
        list.add(EntryUtils.createTexture("Texture", textureInstance != null ? textureInstance.toJAVARuntime() : null, new EntryUtils.TextureListener() {
            @Override
            public void set(JAVARuntime.Texture texture) {
                textureInstance = texture != null ? texture.instance : null;
                // A file name is kept only for file-backed textures; any other texture is held in
                // the transient instance alone.
                textureFile = textureInstance instanceof FileTexture ? ((FileTexture) textureInstance).getFile() : null;
            }

            @Override
            public void refresh() {
            }
        }));
        list.add(enumEntry("World space", WorldSpace.class, worldSpace, v -> worldSpace = (WorldSpace) v));
        list.add(enumEntry("Emission shape", EmissionShape.class, emissionShape, v -> emissionShape = (EmissionShape) v));
        list.add(enumEntry("Size", SizeBased.class, sizeBased, v -> sizeBased = (SizeBased) v));
        list.add(enumEntry("Speed", SpeedBased.class, speedBased, v -> speedBased = (SpeedBased) v));
        list.add(enumEntry("Alpha", AlphaBased.class, alphaBased, v -> alphaBased = (AlphaBased) v));
        list.add(enumEntry("Transparency", TransparencyBased.class, transparencyBased, v -> transparencyBased = (TransparencyBased) v));
        list.add(enumEntry("Color mode", ColorMode.class, colorMode, v -> colorMode = (ColorMode) v));

        // Both shape groups are always listed, whatever emissionShape is.
        InsEntry coneBox = new InsEntry(new InsComponent("Cone", false));
        coneBox.insComponent.entries.add(EntryUtils.createField("Min angle", InsEntry.Type.SLFloat, () -> cone.minAngle, v -> cone.minAngle = v.float_value));
        coneBox.insComponent.entries.add(EntryUtils.createField("Max angle", InsEntry.Type.SLFloat, () -> cone.maxAngle, v -> cone.maxAngle = v.float_value));
        coneBox.insComponent.entries.add(EntryUtils.createField("Radius", InsEntry.Type.SLFloat, () -> cone.radius, v -> cone.radius = v.float_value));
        list.add(coneBox);
        InsEntry sphereBox = new InsEntry(new InsComponent("Sphere", false));
        sphereBox.insComponent.entries.add(EntryUtils.createField("Radius", InsEntry.Type.SLFloat, () -> sphere.radius, v -> sphere.radius = v.float_value));
        sphereBox.insComponent.entries.add(EntryUtils.createField("Volume", InsEntry.Type.SLFloat, () -> sphere.volume, v -> sphere.volume = v.float_value));
        sphereBox.insComponent.entries.add(EntryUtils.createField("Spherize rotation", InsEntry.Type.SLFloat, () -> sphere.spherizeRotation, v -> sphere.spherizeRotation = v.float_value));
        sphereBox.insComponent.entries.add(EntryUtils.createField("Randomize rotation", InsEntry.Type.SLFloat, () -> sphere.randomizeRotation, v -> sphere.randomizeRotation = v.float_value));
        list.add(sphereBox);
        return list;
    }

    /**
     * Adapts a Consumer to EnumListener; the cast to the concrete enum happens inside each
     * caller's lambda.
     */
    private static InsEntry enumEntry(String label, Class<? extends Enum> type, Enum value, final java.util.function.Consumer<Object> set) {
        return EntryUtils.createEnum(label, type, value, new EntryUtils.EnumListener() {
            @Override
            public void set(Object value) {
                set.accept(value);
            }

            @Override
            public void refresh() {
            }
        });
    }

    public int getParticleCount() {
        synchronized (particles) {
            return particles.size();
        }
    }

    public TextureInstance getTextureInstance() {
        return textureInstance;
    }

    /**
     * Returns the live options object, so changes apply to the next spawns.
     */
    public ParticleConeShapeOptions getConeShapeOptions() {
        return cone;
    }

    public ParticleSphereShapeOptions getSphereShapeOptions() {
        return sphere;
    }

    /**
     * State of one live particle.
     */
    public static class EmittedParticle {
        public final Vector3 position = new Vector3();
        public final Vector3 renderPosition = new Vector3();
        public final Vector3 velocity = new Vector3();
        public final Vector3 initialDirection = new Vector3();
        public final ColorINT color = new ColorINT();
        /**
         * Accumulated vertical fall, read only by SpeedOverLifetime.
         */
        public float gravity;
        /**
         * Degrees of in-plane turn for the quad.
         */
        public float rotation;
        public float size;
        public float alpha = 1f;
        public float age;
    }

    /**
     * Angles are degrees away from the emitter's forward axis; radius sets the ring that particles
     * start on.
     */
    public static class ParticleConeShapeOptions {
        /** The script-side wrapper of these options, set by the wrapper. */
        public transient JAVARuntime.ParticleConeShapeOptions nativeOptions;
        public void setNativeOptions(JAVARuntime.ParticleConeShapeOptions nativeOptions) {
            this.nativeOptions = nativeOptions;
        }

        @Expose
        public float maxAngle = 30f;
        @Expose
        public float minAngle = 0f;
        @Expose
        public float radius = 0.5f;
        public void setMaxAngle(float maxAngle) {
            this.maxAngle = maxAngle;
        }

        public void setMinAngle(float minAngle) {
            this.minAngle = minAngle;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getMaxAngle() {
            return maxAngle;
        }

        public float getMinAngle() {
            return minAngle;
        }

        public float getRadius() {
            return radius;
        }
    }

    public static class ParticleSphereShapeOptions {
        /** The script-side wrapper of these options, set by the wrapper. */
        public transient JAVARuntime.ParticleSphereShapeOptions nativeOptions;
        public void setNativeOptions(JAVARuntime.ParticleSphereShapeOptions nativeOptions) {
            this.nativeOptions = nativeOptions;
        }

        @Expose
        public float radius = 1f;
        @Expose
        public float volume = 1f;
        @Expose
        public float spherizeRotation = 1f;
        @Expose
        public float randomizeRotation = 0f;
        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public float getSpherizeRotation() {
            return spherizeRotation;
        }

        public void setSpherizeRotation(float spherizeRotation) {
            this.spherizeRotation = spherizeRotation;
        }

        public float getRandomizeRotation() {
            return randomizeRotation;
        }

        public void setRandomizeRotation(float randomizeRotation) {
            this.randomizeRotation = randomizeRotation;
        }
    }
}
