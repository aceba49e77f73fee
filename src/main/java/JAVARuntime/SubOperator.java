/*
 * Lets a script type define subtraction returning a result of any type.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface SubOperator {
    @MethodArgs("otherObject")
    <T> T sub(Object otherObject);
}
