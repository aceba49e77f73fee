/*
 * Wraps an AdvancedVignette camera filter and forwards fade, intensity and start to it. Fade and
 * start go through the filter's own accessor methods, while intensity is read and written as a
 * plain field.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.AdvancedVignette;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterAdvancedVignette extends CameraFilter {
    @Exposed
    public transient AdvancedVignette filter;

    public FilterAdvancedVignette() {
        super(new AdvancedVignette());
        // Casting super.filter back works because super was handed the AdvancedVignette made on
        // the line above, so both fields refer to one object.
        this.filter = (AdvancedVignette) super.filter;
    }

    @Exposed
    public FilterAdvancedVignette(AdvancedVignette filter) {
        super("AdvancedVignette");
        this.filter = filter;
    }

    @HideGetSet
    public float getFade() {
        return filter.getFade();
    }

    @HideGetSet
    public float getIntensity() {
        return filter.intensity;
    }

    @HideGetSet
    public float getStart() {
        return filter.getStart();
    }

    @HideGetSet
    @MethodArgs("value")
    public void setFade(float fade) {
        // Each setter makes the engine-thread request before touching the filter; getters read
        // without it.
        Thread.requestEngineThread();
        filter.setFade(fade);
    }

    @HideGetSet
    @MethodArgs("value")
    public void setIntensity(float intensity) {
        Thread.requestEngineThread();
        filter.intensity = intensity;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setStart(float start) {
        Thread.requestEngineThread();
        filter.setStart(start);
    }
}
