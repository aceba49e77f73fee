/*
 * Declares one divEqual hook taking any object and returning nothing.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface DivEqualOperator{

    @MethodArgs("otherObject")
    void divEqual(Object obj);
}
