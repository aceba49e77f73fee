package com.valrerix.engine.Engines.Graphics.Utils;

import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;
import JAVARuntime.OGLES3;
import JAVARuntime.OGLES31;

import com.valrerix.engine.Core.Core;

/**
 * Builds the scripting API's GL object for the GL version the engine runs on.
 */
public class RuntimeOGLUtils {

    public static OGLES buildInstance() {
        switch (Core.settingsController.engine.oglVersion) {
            case GL31:
                return new OGLES31(null);
            case GL3:
                return new OGLES3(null);
            default:
                return new OGLES2(null);
        }
    }
}
