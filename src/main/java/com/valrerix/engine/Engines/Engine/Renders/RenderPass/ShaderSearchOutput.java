/*
 * Groups a shader, its GL program handle and a flag to skip the pass.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;

public class ShaderSearchOutput {
    public ShaderV2 shader = null;
    public int mProgram = 0;
    public boolean skipPass = false;
}
