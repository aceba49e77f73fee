/*
 * Script-facing wrapper over the engine's HPO, which holds a position, rotation, scale and static
 * flag. Getters convert the engine's values with toJAVARuntime on each call, and setters hand over
 * the argument's instance, so a null argument throws NullPointerException.
 */
package JAVARuntime;

import annotations.Exposed;

@ClassCategory(cat = "HPOP")
public class HPO {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo;

    public HPO() {
        // Makes a fresh engine HPO with the engine's own starting values.
        hpo = new com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO();
    }

    public HPO(Vector3 position, Quaternion rotation, Vector3 scale) {
        // Reads the instance field of each argument, so a null position, rotation or scale throws
        // NullPointerException.
        hpo = new com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO(position.instance, rotation.instance, scale.instance, true);
    }

    @Exposed
    public HPO(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo) {
        // Keeps the given engine object itself, so changes made through this wrapper reach it;
        // null is accepted here and fails on the first call.
        this.hpo = hpo;
    }

    public float[] getMatrix() {
        return hpo.getMatrix();
    }

    @HideGetSet
    public boolean isStatic() {
        return hpo.isStatic();
    }

    @HideGetSet
    @MethodArgs({
            "value"
    })
    public void setStatic(boolean isStatic) {
        hpo.setStatic(isStatic);
    }

    @HideGetSet
    public Vector3 getPosition() {
        // Converted on each call, so scripts get the engine position as a runtime Vector3 and
        // never the engine object.
        return hpo.getPosition().toJAVARuntime();
    }

    @HideGetSet
    @MethodArgs({
            "vector3"
    })
    public void setPosition(Vector3 position) {
        hpo.setPosition(position.instance);
    }

    @HideGetSet
    public Quaternion getRotation() {
        return hpo.getRotation().toJAVARuntime();
    }

    @HideGetSet
    @MethodArgs({
            "quaternion"
    })
    public void setPosition(Quaternion rotation) {
        hpo.setRotation(rotation.instance);
    }

    @HideGetSet
    @MethodArgs({
            "quaternion"
    })
    public void setRotation(Quaternion rotation) {
        hpo.setRotation(rotation.instance);
    }

    @HideGetSet
    public Vector3 getScale() {
        return hpo.getScale().toJAVARuntime();
    }

    @HideGetSet
    @MethodArgs({
            "vector3"
    })
    public void setScale(Vector3 scale) {
        hpo.setScale(scale.instance);
    }
}
