/*
 * Exposes a GaussianBlur camera filter's intensity and size fields, reading them directly and
 * writing them only after the engine-thread request.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.GaussianBlur;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterGaussianBlur extends CameraFilter {
    @Exposed
    public transient GaussianBlur filter;

    public FilterGaussianBlur() {
        super(new GaussianBlur());
        this.filter = (GaussianBlur) super.filter;
    }

    @Exposed
    public FilterGaussianBlur(GaussianBlur filter) {
        // This path does not build a GaussianBlur: the given one is stored here while the
        // superclass gets only the filter's name.
        super("GaussianBlur");
        this.filter = filter;
    }

    @HideGetSet
    public float getIntensity() {
        return filter.intensity;
    }

    @HideGetSet
    public float getSize() {
        return filter.size;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setIntensity(float intensity) {
        Thread.requestEngineThread();
        filter.intensity = intensity;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setSize(float size) {
        Thread.requestEngineThread();
        filter.size = size;
    }
}
