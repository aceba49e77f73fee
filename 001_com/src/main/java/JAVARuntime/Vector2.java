package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing 2D vector over the engine's Vector2; every getter and setter goes through
 * instance.
 */
@ClassCategory(cat = "Vector")
public final class Vector2 {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.Vector.Vector2 instance;

    public Vector2() {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector2());
    }

    @Exposed
    public Vector2(com.valrerix.engine.Engines.Engine.Vector.Vector2 instance) {
        this.instance = instance;
    }

    @MethodArgs({"x", "y"})
    public Vector2(float x, float y) {
        this(new com.valrerix.engine.Engines.Engine.Vector.Vector2(x, y));
    }

    public float getX() {
        return instance.getX();
    }

    public float getY() {
        return instance.getY();
    }

    @MethodArgs("x")
    public void setX(float x) {
        instance.setX(x);
    }

    @MethodArgs("y")
    public void setY(float y) {
        instance.setY(y);
    }

    /**
     * A new vector with the same components.
     */
    public Vector2 copy() {
        return new Vector2(instance.clone());
    }

    @MethodArgs("other")
    public float distance(Vector2 other) {
        return instance.distance(other.instance);
    }

    @Override
    public String toString() {
        return instance.toString();
    }
}
