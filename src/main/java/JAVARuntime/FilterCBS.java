/*
 * Wraps the CBS camera filter so its brightness, contrast and saturation can be read and set. Each
 * value is a plain field on the shared filter, and each setter first makes the engine-thread
 * request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.CBS;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterCBS extends CameraFilter {
    @Exposed
    public transient CBS filter;

    public FilterCBS() {
        super(new CBS());
        this.filter = (CBS) super.filter;
    }

    @Exposed
    public FilterCBS(CBS filter) {
        // With this constructor the superclass gets only the name, so these accessors work on the
        // passed CBS object rather than one made here.
        super("CBS");
        this.filter = filter;
    }

    @HideGetSet
    public float getBrightness() {
        return filter.brightness;
    }

    @HideGetSet
    public float getContrast() {
        return filter.contrast;
    }

    @HideGetSet
    public float getSaturation() {
        return filter.saturation;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setBrightness(float brightness) {
        Thread.requestEngineThread();
        filter.brightness = brightness;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setContrast(float contrast) {
        Thread.requestEngineThread();
        filter.contrast = contrast;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setSaturation(float saturation) {
        Thread.requestEngineThread();
        filter.saturation = saturation;
    }
}
