/*
 * Declares one increment hook, addAdd, which adds one to the implementing object's value.
 */
package JAVARuntime;

@ClassCategory(cat = "EngineOverride")
public interface AddAddOperator {
    @JRDoc_EN("Add +1 to value")
    @JRDoc_PT("Adiciona +1 ao valor")
    void addAdd();
}
