package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing GL access for OpenGL ES 3.1 contexts.
 */
@ClassCategory(cat = "Graphics")
public class OGLES31 extends OGLES3 {

    @Exposed
    public OGLES31(com.valrerix.engine.Engines.Graphics.OGL.OGLES instance) {
        super(instance);
    }
}
