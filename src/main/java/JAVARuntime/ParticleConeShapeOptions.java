/*
 * Wraps the options of a cone emitter shape for scripts, exposing max angle, min angle and radius
 * as floats. Each accessor requests the engine thread and then delegates to the engine-side
 * options held in instance. The wrapping constructor links those options back to this object
 * through setNativeOptions.
 */
package JAVARuntime;

import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

import annotations.Exposed;

@ClassCategory(cat = "Particles")
public class ParticleConeShapeOptions {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter.ParticleConeShapeOptions instance;

    public ParticleConeShapeOptions(){
        // Default construction creates fresh engine-side options and routes them through the
        // linking constructor below, so the back-link is set here as well.
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter.ParticleConeShapeOptions());
    }

    @ConstructorHint
    public ParticleConeShapeOptions(Engine engine){

    }

    @Exposed
    public ParticleConeShapeOptions(com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem.ParticleEmitter.ParticleConeShapeOptions instance){
        this.instance = instance;
        this.instance.setNativeOptions(this);
    }

    @HideGetSet
    public float getMaxAngle(){
        Thread.requestEngineThread();
        return this.instance.getMaxAngle();
    }

    @HideGetSet
    public float getMinAngle(){
        Thread.requestEngineThread();
        return this.instance.getMinAngle();
    }

    @HideGetSet
    public float getRadius(){
        Thread.requestEngineThread();
        return this.instance.getRadius();
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setMaxAngle(float value){
        Thread.requestEngineThread();
        // No range check is made, and min and max angle are set independently, so nothing in this
        // class keeps the min angle at or below the max angle.
        this.instance.setMaxAngle(value);
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setMinAngle(float value){
        Thread.requestEngineThread();
        this.instance.setMinAngle(value);
    }

    @HideGetSet
    @MethodArgs(
            {"value"}
    )
    public void setRadius(float value){
        Thread.requestEngineThread();
        this.instance.setRadius(value);
    }

}
