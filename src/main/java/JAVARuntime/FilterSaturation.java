/*
 * Gives access to a Saturation camera filter's strength, a plain field on the filter that is
 * written only after the engine-thread request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Saturation;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterSaturation extends CameraFilter {
    @Exposed
    public transient Saturation filter;

    public FilterSaturation() {
        super(new Saturation());
        this.filter = (Saturation) super.filter;
    }

    @Exposed
    public FilterSaturation(Saturation filter) {
        super("Saturation");
        this.filter = filter;
    }

    @HideGetSet
    public float getStrength() {
        return filter.strength;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setStrength(float strength) {
        Thread.requestEngineThread();
        // Stored as given, with no range check in this wrapper.
        filter.strength = strength;
    }
}
