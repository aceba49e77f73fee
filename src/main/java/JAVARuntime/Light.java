/*
 * Wraps an engine light component for scripts. The light is kept both in the inherited component
 * slot and in the typed component field that the other members use.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing light component over the engine's Light.
 */
@ClassCategory(cat = "Components")
public class Light extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light component;

    @Exposed
    public Light(com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light instance) {
        super(instance);
        this.component = instance;
    }

    /**
     * type: 0 Sun, 1 Point, 2 Spot, 3 Directional.
     */
    @MethodArgs("type")
    public Light(int type) {
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light(type));
    }

    @MethodArgs("index")
    public void forcePriority(int index) {
        component.forcePriority(index);
    }

    @MethodArgs("enabled")
    public void setShadowEnabled(boolean enabled) {
        // Writes the engine's allowShadow flag directly, with no call into the light.
        component.allowShadow = enabled;
    }
}
