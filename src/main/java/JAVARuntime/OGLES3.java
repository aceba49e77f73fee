package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing GL access for OpenGL ES 3.0 contexts.
 */
@ClassCategory(cat = "Graphics")
public class OGLES3 extends OGLES2 {

    @Exposed
    public OGLES3(com.valrerix.engine.Engines.Graphics.OGL.OGLES instance) {
        super(instance);
    }
}
