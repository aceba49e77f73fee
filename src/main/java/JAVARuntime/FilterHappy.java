/*
 * Gives one strength control over a Happy camera filter, stored on the filter's color object and
 * changed only after the engine-thread request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Happy;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterHappy extends CameraFilter {

    @Exposed
    public transient Happy filter;

    public FilterHappy() {
        super(new Happy());
        // The cast succeeds because super was given the Happy made just before.
        this.filter = (Happy) super.filter;
    }

    @Exposed
    public FilterHappy(Happy filter) {
        super("Happy");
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
