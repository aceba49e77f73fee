/*
 * Exposes the engine's Brightness filter as a single strength value, read directly and written
 * after the engine-thread request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Brightness;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterBrightness extends CameraFilter {
    @Exposed
    public transient Brightness filter;

    public FilterBrightness() {
        super(new Brightness());
        // Recovers the typed Brightness from the superclass, which holds the instance created just
        // above.
        this.filter = (Brightness) super.filter;
    }

    @Exposed
    public FilterBrightness(Brightness filter) {
        super("Brightness");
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
        filter.strength = strength;
    }
}
