/*
 * Exposes a NightForest camera filter as one strength value held by the filter's color member.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.NightForest;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterNightForest extends CameraFilter {

    @Exposed
    public transient NightForest filter;

    public FilterNightForest() {
        super(new NightForest());
        this.filter = (NightForest) super.filter;
    }

    @Exposed
    public FilterNightForest(NightForest filter) {
        // Only the name goes to the superclass; the supplied NightForest is what the accessors
        // below use.
        super("NightForest");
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
        // Passed to the color setter as given; this wrapper does no range check.
        filter.color.setStrength(strength);
    }
}
