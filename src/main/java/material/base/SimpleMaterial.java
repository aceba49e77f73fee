/*
 * Final concrete subclass of BaseShader whose constructor only calls the parent's.
 */
package material.base;

public final class SimpleMaterial extends BaseShader {

    public SimpleMaterial() {
        super();
    }
}
