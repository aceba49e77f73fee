/*
 * Wraps the options of a sphere emitter shape for scripts: radius, randomize rotation, spherize
 * rotation and volume, all floats. The wrapper holds the engine-side options in instance and
 * registers itself on them with setNativeOptions, so each side points at the other. Each accessor
 * calls Thread.requestEngineThread before touching the options and then passes the value straight
 * through.
 */
package JAVARuntime;

import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

import annotations.Exposed;

@ClassCategory(cat = "Particles")
public class ParticleSphereShapeOptions {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter.ParticleSphereShapeOptions instance;

    public ParticleSphereShapeOptions(){
        // Default construction builds new engine-side options and delegates to the linking
        // constructor, so a wrapper built this way gets its own options object.
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter.ParticleSphereShapeOptions());
    }

    @ConstructorHint
    public ParticleSphereShapeOptions(Engine engine) {

    }

    @Exposed
    public ParticleSphereShapeOptions(com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter.ParticleSphereShapeOptions options){
        // The argument is kept by reference, so writes made through this wrapper land directly on
        // the engine-side options that were passed in.
        this.instance = options;
        this.instance.setNativeOptions(this);
    }

    @HideGetSet
    public float getRadius(){
        Thread.requestEngineThread();
        return this.instance.getRadius();
    }

    @HideGetSet
    public float getRandomizeRotation(){
        Thread.requestEngineThread();
        return this.instance.getRandomizeRotation();
    }

    @HideGetSet
    public float getSpherizeRotation(){
        Thread.requestEngineThread();
        return this.instance.getSpherizeRotation();
    }

    @HideGetSet
    public float getVolume(){
        Thread.requestEngineThread();
        return this.instance.getVolume();
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setRadius(float value){
        Thread.requestEngineThread();
        // No range or sign check is made here; each float goes to the engine-side setter as given,
        // and the other setters below do the same.
        this.instance.setRadius(value);
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setRandomizeRotation(float value){
        Thread.requestEngineThread();
        this.instance.setRandomizeRotation(value);
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setSpherizeRotation(float value){
        Thread.requestEngineThread();
        this.instance.setSpherizeRotation(value);
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setVolume(float value){
        Thread.requestEngineThread();
        this.instance.setVolume(value);
    }

}
