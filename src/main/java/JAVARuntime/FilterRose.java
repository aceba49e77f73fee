/*
 * Exposes the strength of a Rose camera filter by delegating to the color member of the wrapped
 * filter.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Rose;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterRose extends CameraFilter {

    @Exposed
    public transient Rose filter;

    public FilterRose() {
        super(new Rose());
        // Points this field at the Rose passed to super above, so both share one object.
        this.filter = (Rose) super.filter;
    }

    @Exposed
    public FilterRose(Rose filter) {
        super("Rose");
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
