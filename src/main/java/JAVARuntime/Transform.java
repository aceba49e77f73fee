package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing transform over the engine's Transform. getPosition gives the live position:
 * setting its x, y or z moves the object.
 */
@ClassCategory(cat = "Objects")
public final class Transform {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform instance;

    /**
     * The same engine transform as instance, under the name the editor's camera scripts read.
     */
    @Exposed
    public final transient com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform transform;

    @Exposed
    public Transform(com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform instance) {
        this.instance = instance;
        this.transform = instance;
    }

    public Vector3 getPosition() {
        return instance.getPosition().toJAVARuntime();
    }

    @MethodArgs("position")
    public void setPosition(Vector3 position) {
        instance.setPosition(position.instance);
    }

    @MethodArgs({"x", "y", "z"})
    public void setPosition(float x, float y, float z) {
        instance.setPosition(x, y, z);
    }

    @MethodArgs("rotation")
    public void setRotation(Quaternion rotation) {
        instance.setRotation(rotation.instance);
    }

    /**
     * How the object moves, by its index in the engine's Transform.State: 0 dynamic, 1
     * semi-static, 2 static; another number changes nothing.
     */
    @MethodArgs("state")
    public void setState(int state) {
        com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform.State[] states = com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform.State.values();
        if (state >= 0 && state < states.length) instance.setState(states[state]);
    }

    /**
     * Brings the object's matrices up to date now, instead of at the engine's next update.
     */
    public void recalculateMatrices() {
        instance.recalculateMatrices();
    }

    public Vector3 getGlobalPosition() {
        return instance.getGlobalPosition().toJAVARuntime();
    }

    public Quaternion getRotation() {
        return instance.getRotation().toJAVARuntime();
    }

    public Vector3 getScale() {
        return instance.getScale().toJAVARuntime();
    }

    @MethodArgs({"left", "up", "forward"})
    public void translate(float left, float up, float forward) {
        instance.translate(left, up, forward);
    }

    @MethodArgs("value")
    public void translate(Vector3 value) {
        instance.translate(value.instance);
    }

    public Vector3 forward() {
        return instance.forward().toJAVARuntime();
    }

    public Vector3 back() {
        return instance.back().toJAVARuntime();
    }

    public Vector3 up() {
        return instance.up().toJAVARuntime();
    }

    public Vector3 right() {
        return instance.right().toJAVARuntime();
    }
}
