/*
 * Wraps one ParticleData, the engine's particle record, for scripts. Each constructor links the
 * pair both ways: it stores the data in instance and registers itself on the data through
 * setNativeParticle. Every getter and setter first calls Thread.requestEngineThread, then reads or
 * writes the matching field of the data. Engine color and vector types are turned into their
 * runtime forms on the way out, and the argument's instance is passed on the way in. The names
 * differ from the data's: lite time maps to age, movement to velocity and scale to size.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.ComponentsV2.ParticleSystem.ParticleData;

import annotations.Exposed;

public class Particle{

    @Exposed
    public transient ParticleData instance;

    public Particle(){
        instance = new ParticleData();
        instance.setNativeParticle(this);
    }

    @Exposed
    public Particle(ParticleData data){
        this.instance = data;
        // Adopting existing data rebinds its native particle to this wrapper, so the data points
        // back at the newest wrapper built around it.
        this.instance.setNativeParticle(this);
    }

    @HideGetSet
    public Color getColor(){
        Thread.requestEngineThread();
        ColorINT color = instance.getColor();
        // A missing engine color is returned as null rather than as a default color, and
        // getMovement and getPosition treat a missing vector the same way.
        if(color != null){
            return color.getRuntimeColor();
        }

        return null;
    }

    @HideGetSet
    public float getLiteTime(){
        Thread.requestEngineThread();
        return instance.getAge();
    }

    @HideGetSet
    public Vector3 getMovement(){
        Thread.requestEngineThread();
        com.valrerix.engine.Engines.Engine.Vector.Vector3 velocity = instance.getVelocity();
        if(velocity != null){
            return velocity.getRuntimeVector();
        }

        return null;
    }

    @HideGetSet
    public Vector3 getPosition(){
        Thread.requestEngineThread();
        com.valrerix.engine.Engines.Engine.Vector.Vector3 position = instance.getPosition();

        if(position != null){
            return position.getRuntimeVector();
        }

        return null;
    }

    @HideGetSet
    public float getRotation(){
        Thread.requestEngineThread();
        return instance.getRotation();
    }

    @HideGetSet
    public float getScale(){
        Thread.requestEngineThread();
        return instance.getSize();
    }

    @HideGetSet
    @MethodArgs(
            "value"
    )
    public void setColor(Color color){
        Thread.requestEngineThread();
        // Null is rejected after the thread request but before any write, so a failed call leaves
        // the particle unchanged; the movement and position setters follow the same order.
        if(color == null) throw new NullPointerException("value can't be null");

        instance.setColor(color.instance);
    }

    @HideGetSet
    @MethodArgs(
            "value"
    )
    public void setLiteTime(float value){
        Thread.requestEngineThread();
        instance.setAge(value);
    }

    @HideGetSet
    @MethodArgs(
            "value"
    )
    public void setMovement(Vector3 vector){
        Thread.requestEngineThread();
        if(vector == null) throw new NullPointerException("value can't be null");

        instance.setVelocity(vector.instance);
    }

    @HideGetSet
    @MethodArgs(
            "value"
    )
    public void setPosition(Vector3 vector){
        Thread.requestEngineThread();
        if(vector == null) throw new NullPointerException("value can't be null");

        instance.setPosition(vector.instance);
    }

    @HideGetSet
    @MethodArgs(
            "value"
    )
    public void setRotation(float value){
        Thread.requestEngineThread();
        instance.setRotation(value);
    }

    @HideGetSet
    @MethodArgs(
            "value"
    )
    public void setScale(float value){
        Thread.requestEngineThread();
        instance.setSize(value);
    }

}
