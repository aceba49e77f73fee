package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing finger over the engine's Touch; positions and slides are in screen pixels.
 */
@ClassCategory(cat = "Input")
public class Touch {

    @Exposed
    public transient com.valrerix.engine.Engines.Input.VOS.Touch instance;

    @Exposed
    public Touch(com.valrerix.engine.Engines.Input.VOS.Touch instance) {
        this.instance = instance;
    }

    public boolean isPressed() {
        return instance.isPressed();
    }

    public boolean isDown() {
        return instance.isDown();
    }

    public boolean isUp() {
        return instance.isUp();
    }

    /**
     * True when the finger moved since the last frame.
     */
    public boolean isSlided() {
        return instance.slided;
    }

    public Vector2 getPosition() {
        return new Vector2(instance.getPosition());
    }

    /**
     * How far the finger moved since the last frame.
     */
    public Vector2 getSlide() {
        return new Vector2(instance.getSlide());
    }
}
