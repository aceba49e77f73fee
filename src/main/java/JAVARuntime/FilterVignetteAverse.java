/*
 * Exposes a VignetteAverse camera filter as one strength value on its color member; setting it
 * first makes the engine-thread request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.VignetteAverse;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterVignetteAverse extends CameraFilter {

    @Exposed
    public transient VignetteAverse filter;

    public FilterVignetteAverse() {
        super(new VignetteAverse());
        this.filter = (VignetteAverse) super.filter;
    }

    @Exposed
    public FilterVignetteAverse(VignetteAverse filter) {
        // Uses the supplied VignetteAverse rather than making one; super gets only the name.
        super("VignetteAverse");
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
