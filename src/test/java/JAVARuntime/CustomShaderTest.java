/*
 * Writes a project holding a CustomShader script and two shader files, swaps it in, and waits for
 * the compiler. It then loads both shader sources through the script's folder and checks that they
 * compile into a GL program.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomShaderTest {

    /**
     * Creates the missing folders first, so nested paths such as Shaders/ can be written.
     */
    private static void write(File project, String path, String text) throws Exception {
        File file = new File(project, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void aProjectShaderScriptLoadsItsGlslFilesAndCompilesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(EditorActivityLandScape.class).setup();
        File project = new File(ProjectController.getProjectLocation("ShaderTest", context));
        write(project, "Shaders/Water.java", "public class Water extends JAVARuntime.CustomShader {}\n");
        // The GLSL files as the Files panel's "Material shader" writes them, beside the script.
        write(project, "Shaders/main.vshader", "{\"code\":\"void main() { gl_Position = vec4(0.0); }\"}");
        write(project, "Shaders/main.fshader", "{\"code\":\"void main() { gl_FragColor = vec4(1.0); }\"}");
        Core.swapProject("ShaderTest");
        // Polls every 100 ms for up to 600 tries, 60 s in all, until Water is found and no compile
        // is running. If that never happens, the lookup below finds no class.
        for (int i = 0; i < 600 && (Core.jCompiler.trySearchClass("Water") == null || JCompiler.isCompiling()); i++) Thread.sleep(100);
        OGLES.host = new HostGL();

        CustomShader water = (CustomShader) Core.jCompiler.trySearchClass("Water").newInstance();
        // The folder is the script's folder relative to the project, and that is where the main
        // files were written.
        assertEquals("Shaders", water.getShaderFolderLocation());
        // loadFile takes a base name, so "main" picks the main.vshader and main.fshader files
        // written beside the script.
        Shader shader = new Shader.Builder().createProgram().setVertexCode(VertexShader.loadFile(water, "main"))
                .setFragmentCode(FragmentShader.loadFile(water, "main")).compileVertex().compileFragment().create();
        // A positive program id is the pass condition.
        assertTrue(shader.instance.getProgram() > 0);
    }
}
