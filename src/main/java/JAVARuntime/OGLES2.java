package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing GL access for OpenGL ES 2.0 contexts.
 */
@ClassCategory(cat = "Graphics")
public class OGLES2 extends OGLES {

    @Exposed
    public OGLES2(com.valrerix.engine.Engines.Graphics.OGL.OGLES instance) {
        super(instance);
    }
}
