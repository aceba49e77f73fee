/*
 * Declares one div hook whose return type T the caller infers.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface DivOperator{

    @MethodArgs("otherObject")
    <T> T div(Object obj);
}
