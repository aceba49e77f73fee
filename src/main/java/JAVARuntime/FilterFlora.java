/*
 * Exposes a Flora camera filter through one strength value, which lives on the filter's color
 * object rather than on the filter itself.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Flora;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterFlora extends CameraFilter {

    @Exposed
    public transient Flora filter;

    public FilterFlora() {
        super(new Flora());
        this.filter = (Flora) super.filter;
    }

    @Exposed
    public FilterFlora(Flora filter) {
        super("Flora");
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
        // The new strength is handed to the color's setter after the engine-thread request.
        filter.color.setStrength(strength);
    }
}
