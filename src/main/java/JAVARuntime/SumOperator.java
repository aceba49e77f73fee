/*
 * Lets a script type define addition returning a result of any type.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface SumOperator {
    @MethodArgs("otherObject")
    <T> T sum(Object otherObject);
}
