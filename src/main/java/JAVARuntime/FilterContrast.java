/*
 * Exposes a Contrast camera filter's strength field; reads go straight to the field, and writes
 * follow the engine-thread request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Contrast;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterContrast extends CameraFilter {
    @Exposed
    public transient Contrast filter;

    public FilterContrast() {
        super(new Contrast());
        this.filter = (Contrast) super.filter;
    }

    @Exposed
    public FilterContrast(Contrast filter) {
        // Keeps the caller's Contrast instead of making a new one; super only receives the name.
        super("Contrast");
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
