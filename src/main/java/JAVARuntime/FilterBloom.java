/*
 * Wraps the engine's Bloom filter, mapping intensity and quality onto its intensityV2 and
 * qualityV2 fields with no range check in between.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Bloom;

import annotations.Exposed;

@ClassCategory(cat = "CameraFilters")
public final class FilterBloom extends CameraFilter {
    @Exposed
    public transient Bloom filter;

    public FilterBloom() {
        super(new Bloom());
        this.filter = (Bloom) super.filter;
    }

    @Exposed
    public FilterBloom(Bloom filter) {
        // Only the name reaches the superclass here; the given Bloom is kept in this class's
        // field, which every getter and setter uses.
        super("Bloom");
        this.filter = filter;
    }

    @HideGetSet
    public float getIntensity() {
        return filter.intensityV2;
    }

    @HideGetSet
    public float getQuality() {
        return filter.qualityV2;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setIntensity(float intensityV2) {
        Thread.requestEngineThread();
        filter.intensityV2 = intensityV2;
    }

    @HideGetSet
    @MethodArgs("value")
    public void setQuality(float qualityV2) {
        Thread.requestEngineThread();
        filter.qualityV2 = qualityV2;
    }
}
