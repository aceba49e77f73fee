/*
 * Single-method callback whose repeat receives a float deltaTime, filed under the Framerate
 * category.
 */
package JAVARuntime;

@ClassCategory(cat = "Framerate")
public interface FixedFrameListener {
    @MethodArgs("deltaTime")
    void repeat(float deltaTime);
}
