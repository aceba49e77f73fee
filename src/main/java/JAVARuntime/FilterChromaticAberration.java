/*
 * Gives access to the intensity of a ChromaticAberration camera filter, stored as a plain field on
 * the wrapped engine object.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.ChromaticAberration;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterChromaticAberration extends CameraFilter {
    @Exposed
    public transient ChromaticAberration filter;

    public FilterChromaticAberration() {
        super(new ChromaticAberration());
        this.filter = (ChromaticAberration) super.filter;
    }

    @Exposed
    public FilterChromaticAberration(ChromaticAberration filter) {
        super("ChromaticAberration");
        this.filter = filter;
    }

    @HideGetSet
    public float getIntensity() {
        return filter.intensity;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setIntensity(float intensity) {
        // Requested before the write; the value itself is stored unchanged, with no clamping in
        // this wrapper.
        Thread.requestEngineThread();
        filter.intensity = intensity;
    }
}
