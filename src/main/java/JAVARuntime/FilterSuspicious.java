/*
 * Exposes a Suspicious camera filter's strength, delegating to the strength getter and setter of
 * the filter's color member.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Suspicious;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterSuspicious extends CameraFilter {
    @Exposed
    public transient Suspicious filter;

    public FilterSuspicious() {
        super(new Suspicious());
        this.filter = (Suspicious) super.filter;
    }

    @Exposed
    public FilterSuspicious(Suspicious filter) {
        // Keeps the given Suspicious in this class's field; the superclass is told only the
        // filter's name.
        super("Suspicious");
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
