package JAVARuntime;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;

/**
 * Script-facing camera filter over the engine's Filter. A user's filter class extends this one.
 */
@ClassCategory(cat = "CameraFilters")
public class CameraFilter {

    @Exposed
    public transient Filter filter;

    @Exposed
    public CameraFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * A filter known only by its type name.
     */
    @MethodArgs("name")
    public CameraFilter(String name) {
        this(new Filter(name));
    }
}
