package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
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
 * with ParticleRenderer while started; each camera gets its own ParticleRenderData.
 */
public class ParticleEmitter extends Component {
    public enum WorldSpace {Global, Local}

    public enum EmissionShape {Cone, Sphere}

    public enum SizeBased {Constant, SizeOverLifetime, BySpeed}

    public enum SpeedBased {Constant, SpeedOverLifetime}

    public enum AlphaBased {Constant, AlphaOverLifetime, BySpeed}

    public enum TransparencyBased {Disabled, Enabled}

    public enum ColorMode {Normal, Additive}

    private static final float GRAVITY = -9.81f;

    @Expose
    public float layer;
    @Expose
    public int maxParticles = 100;
    @Expose
    public float particlesPerSecond = 10f;
    @Expose
    public float maxLifeSeconds = 2f;
    @Expose
    public float startSpeed = 1f;
    @Expose
    public float maxSpeed = 10f;
    @Expose
    public float startSize = 0.5f;
    @Expose
    public float gravityMultiplier = 0f;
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
    @Expose
    private ParticleConeShapeOptions cone = new ParticleConeShapeOptions();
    @Expose
    private ParticleSphereShapeOptions sphere = new ParticleSphereShapeOptions();

    public transient TextureInstance textureInstance;

    private final transient LinkedList<EmittedParticle> particles = new LinkedList<>();
    private final transient Map<Camera, ParticleRenderData> renderData = new HashMap<>();
    private final transient Random random = new Random();
    private transient float spawnAccumulator;

    public ParticleEmitter() {
        super(null);
    }

    @Override
    public void start(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
        ParticleRenderer.addParticle(this);
    }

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

    /**
     * Ages and moves the live particles, drops the expired ones and spawns new ones for the time
     * that passed, up to maxParticles.
     */
    public void simulate(float deltaTime) {
        synchronized (particles) {
            Iterator<EmittedParticle> iterator = particles.iterator();
            while (iterator.hasNext()) {
                EmittedParticle particle = iterator.next();
                particle.age += deltaTime;
                if (particle.age >= maxLifeSeconds) {
                    iterator.remove();
                    continue;
                }
                updateParticle(particle, deltaTime);
            }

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

    private void spawn(EmittedParticle particle) {
        particle.position.set(0f, 0f, 0f);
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
                do {
                    normal.set(range(-1f, 1f), range(-1f, 1f), range(-1f, 1f));
                } while (normal.length() == 0f);
                normal.normalizeSelf();
                float inner = sphere.radius - sphere.volume * sphere.radius;
                float distance = range(inner, sphere.radius);
                particle.position.set(normal.getX() * distance, normal.getY() * distance, normal.getZ() * distance);
                float jitter = sphere.randomizeRotation;
                normal.set(normal.getX() * sphere.spherizeRotation + range(-1f, 1f) * jitter,
                        normal.getY() * sphere.spherizeRotation + range(-1f, 1f) * jitter,
                        normal.getZ() * sphere.spherizeRotation + range(-1f, 1f) * jitter);
                magnitude = normal.length();
                if (magnitude > 0f) normal.normalizeSelf();
                particle.rotation = range(0f, jitter * 360f);
                break;
        }
        if (worldSpace == WorldSpace.Global && gameObject != null) {
            // Global particles leave the emitter turned by its rotation and then keep world space.
            Quaternion rotation = gameObject.transform.getGlobalRotation();
            rotation.rotateVector(particle.position, particle.position);
            rotation.rotateVector(particle.initialDirection, particle.initialDirection);
            particle.position.addSelf(gameObject.transform.getGlobalPosition());
        }
        float speed = startSpeed * magnitude;
        particle.velocity.set(particle.initialDirection.getX() * speed, particle.initialDirection.getY() * speed, particle.initialDirection.getZ() * speed);
        particle.gravity = 0f;
        particle.size = startSize;
        particle.age = 0f;
        particle.color.set(color);
        updateRenderPosition(particle);
    }

    private void updateParticle(EmittedParticle particle, float deltaTime) {
        float life = Mathf.clamp01(particle.age / maxLifeSeconds);
        float fall = GRAVITY * gravityMultiplier * deltaTime;
        particle.gravity += fall;
        if (speedBased == SpeedBased.SpeedOverLifetime) {
            // Rebuilt from the start direction each step; the fall built up so far is kept apart.
            float speedScale = startSpeed * (1f - life);
            particle.velocity.set(particle.initialDirection.getX() * speedScale, particle.initialDirection.getY() * speedScale + particle.gravity, particle.initialDirection.getZ() * speedScale);
        } else {
            particle.velocity.setY(particle.velocity.getY() + fall);
        }
        // Clamped per axis, so the total speed can exceed maxSpeed.
        float vx = clampAbs(particle.velocity.getX(), maxSpeed);
        float vy = clampAbs(particle.velocity.getY(), maxSpeed);
        float vz = clampAbs(particle.velocity.getZ(), maxSpeed);
        particle.velocity.set(vx, vy, vz);
        float speed = particle.velocity.length();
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

        particle.color.set(color);
        float alpha = color.alphaFloat();
        switch (alphaBased) {
            case AlphaOverLifetime:
                alpha *= 1f - life;
                break;
            case BySpeed:
                alpha *= Mathf.clamp01(speed / maxSpeed);
                break;
            default:
                break;
        }
        particle.alpha = alpha;
        updateRenderPosition(particle);
    }

    private void updateRenderPosition(EmittedParticle particle) {
        particle.renderPosition.set(particle.position.getX(), particle.position.getY(), particle.position.getZ());
        if (worldSpace == WorldSpace.Local && gameObject != null) {
            // Local particles follow the emitter as it moves and turns.
            gameObject.transform.getGlobalRotation().rotateVector(particle.renderPosition, particle.renderPosition);
            particle.renderPosition.addSelf(gameObject.transform.getGlobalPosition());
        }
    }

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
        ParticleRenderData data;
        synchronized (renderData) {
            data = renderData.get(camera);
            if (data == null) {
                data = new ParticleRenderData();
                renderData.put(camera, data);
            }
        }
        List<EmittedParticle> snapshot;
        synchronized (particles) {
            snapshot = new ArrayList<>(particles);
        }
        data.build(camera, snapshot, maxParticles);
        return data;
    }

    public int getParticleCount() {
        synchronized (particles) {
            return particles.size();
        }
    }

    public TextureInstance getTextureInstance() {
        return textureInstance;
    }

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
        public float gravity;
        public float rotation;
        public float size;
        public float alpha = 1f;
        public float age;
    }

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
