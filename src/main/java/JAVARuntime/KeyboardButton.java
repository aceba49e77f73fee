package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing wrapper over the engine's KeyboardButton; scripts reach the engine object through instance.
 */
@ClassCategory(cat = "Input")
public class KeyboardButton {

    @Exposed
    public transient com.valrerix.engine.Engines.Input.VOS.KeyboardButton instance;

    @Exposed
    public KeyboardButton(com.valrerix.engine.Engines.Input.VOS.KeyboardButton instance) {
        this.instance = instance;
    }
}
