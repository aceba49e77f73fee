/*
 * Wraps a Pikmin camera filter so its strength, kept on the filter's color object, can be read and
 * changed.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Pikmin;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterPikmin extends CameraFilter {
    @Exposed
    public transient Pikmin filter;

    public FilterPikmin() {
        super(new Pikmin());
        this.filter = (Pikmin) super.filter;
    }

    @Exposed
    public FilterPikmin(Pikmin filter) {
        super("Pikmin");
        this.filter = filter;
    }

    @HideGetSet
    public float getStrength() {
        return filter.color.getStrength();
    }

    @HideGetSet
    @MethodArgs("value")
    public void setStrength(float strength) {
        // Each write is preceded by the engine-thread request; reads in getStrength skip it.
        Thread.requestEngineThread();
        filter.color.setStrength(strength);
    }
}
