package com.valrerix.engine.Engines.Graphics.VOS;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * The VOS generation's name for the engine's GL wrapper; every call and constant is OGLES's.
 */
public class GLES202 extends OGLES {
}
