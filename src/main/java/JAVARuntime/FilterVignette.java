/*
 * Wraps a Vignette camera filter so its strength, held by the filter's color object, can be read
 * and set.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Vignette;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterVignette extends CameraFilter {

    @Exposed
    public transient Vignette filter;

    public FilterVignette() {
        super(new Vignette());
        // The cast recovers the Vignette that the superclass was given in the line above.
        this.filter = (Vignette) super.filter;
    }

    @Exposed
    public FilterVignette(Vignette filter) {
        super("Vignette");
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
