/*
 * Lets a script type define in-place addition with another object.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface SumEqualOperator {
    @MethodArgs("otherObject")
    void sumEqual(Object otherObject);
}
