/*
 * Final concrete subclass of BaseMaterial whose constructor only calls the parent's.
 */
package material.base;

public final class GenericMaterial extends BaseMaterial {

    public GenericMaterial() {
        super();
    }

}
