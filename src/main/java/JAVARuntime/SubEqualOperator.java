/*
 * Lets a script type define in-place subtraction with another object.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface SubEqualOperator {
    @MethodArgs("otherObject")
    void subEqual(Object otherObject);
}
