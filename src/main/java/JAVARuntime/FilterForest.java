/*
 * Wraps a Forest camera filter so its strength can be read and set, delegated to the strength
 * accessors of the filter's color member.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Forest;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterForest extends CameraFilter {

    @Exposed
    public transient Forest filter;

    public FilterForest() {
        super(new Forest());
        // Casts the superclass's filter back to Forest; it is the instance built in the line
        // above.
        this.filter = (Forest) super.filter;
    }

    @Exposed
    public FilterForest(Forest filter) {
        super("Forest");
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
