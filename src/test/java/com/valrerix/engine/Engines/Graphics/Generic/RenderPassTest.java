/*
 * With a HostGL installed as the GL host, one test compiles a pass from the Lite/Diffuse template
 * and switches a condition to see one program per condition set. The other builds a pass from a
 * fragment source that fails to compile.
 */
package com.valrerix.engine.Engines.Graphics.Generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.ShaderTemplates;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Material.DeferredMaterialShader;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.RTCC.RTCCInt;
import com.valrerix.engine.Engines.Graphics.RTCC.RealtimeConditionalCompiler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderPassTest {
    private HostGL gl;

    @Before
    public void setUp() {
        Core.onStart(RuntimeEnvironment.getApplication());
        gl = new HostGL();
        OGLES.host = gl;
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not draw through this test's HostGL.
        OGLES.host = null;
    }

    /** The Lite diffuse material compiles from the assets, one program per condition set. */
    @Test
    public void liteDiffuseCompilesEachVariant() {
        DeferredMaterialShader shader = new ShaderTemplates().find("Lite/Diffuse").compile();
        RenderPass pass = shader.deferredPass;
        assertTrue(pass.prepareRender());
        int plain = pass.getShader().getProgram();
        // Non-negative locations show that the attribute and the uniform were found in the linked
        // program.
        assertTrue(pass.getShaderAttributes().a_vertice >= 0);
        assertTrue(pass.getShaderAttributes().u_MMatrix >= 0);

        pass.setCondition("disableAlpha", true);
        assertTrue(pass.prepareRender());
        // Turning disableAlpha on gives another program, whose fragment source carries the define.
        assertTrue(plain != pass.getShader().getProgram());
        assertTrue(gl.shader(pass.getShader().getFragmentShader()).source.contains("#define disableAlpha"));

        pass.setCondition("disableAlpha", false);
        assertTrue(pass.prepareRender());
        // Turning it off again returns the first program's handle, not a new one.
        assertEquals(plain, pass.getShader().getProgram());
        // Every shader compiled during the test must have compiled, with its log as the failure
        // message.
        for (HostGL.ShaderObject s : gl.compiledShaders) assertTrue(s.log, s.compiled);
    }

    /** A source that does not compile makes the pass refuse to render, keeping the log. */
    @Test
    public void brokenSourceIsNotRendered() {
        // The fragment source has no main function, so it cannot compile.
        RealtimeConditionalCompiler compiler = new RealtimeConditionalCompiler(
                new RTCCCondition[]{new RTCCCondition("a")}, new RTCCInt[]{new RTCCInt("N", 2)},
                "#version 100\nvoid main() { gl_Position = vec4(N); }", null, "void mian() {}");
        RenderPass pass = new RenderPass(compiler);
        assertFalse(pass.prepareRender());
        assertTrue(compiler.getError().contains("ERROR"));
        // apply inserts the define for N, with its value 2, directly after the #version line.
        assertTrue(compiler.apply("#version 100\nx").startsWith("#version 100\n#define N 2\n"));
    }
}
