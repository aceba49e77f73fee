/*
 * Gives a strength control over a Violeta camera filter, delegated to the filter's color object.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Violeta;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterVioleta extends CameraFilter {

    @Exposed
    public transient Violeta filter;

    public FilterVioleta() {
        super(new Violeta());
        // Casts back the Violeta handed to super above, so this field and the superclass's refer
        // to one object.
        this.filter = (Violeta) super.filter;
    }

    @Exposed
    public FilterVioleta(Violeta filter) {
        super("Violeta");
        this.filter = filter;
    }

    @HideGetSet
    public float getStrength() {
        return filter.color.getStrength();
    }

    @HideGetSet
    @MethodArgs("value")
    public void setStrength(float strength) {
        Thread.requestEngineThread();
        filter.color.setStrength(strength);
    }
}
