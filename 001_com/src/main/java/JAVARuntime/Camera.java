package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing camera component over the engine's Camera; scripts reach the engine camera
 * through component.
 */
@ClassCategory(cat = "Components")
public class Camera extends Component {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera component;

    @Exposed
    public Camera(com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera component) {
        super(component);
        this.component = component;
    }
}
