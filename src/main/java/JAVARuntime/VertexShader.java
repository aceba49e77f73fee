/*
 * Holds vertex shader source text, built either from a shader script stored as JSON in a custom
 * shader's folder or from raw text read from a stream.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.VertexShaderScript;

import java.io.IOException;
import java.io.InputStream;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.FormatDictionaries;

@ClassCategory(
        cat = {"Shaders"}
)
public class VertexShader {
    public transient String code;

    public VertexShader(String code) {
        this.code = code;
    }

    @MethodArgs({"customShader", "shaderName"})
    public static VertexShader loadFile(CustomShader customShader, String shaderName) {
        // The path is the shader folder, a slash, the shader name and the vertex GLSL suffix. The
        // loaded JSON is mapped onto a VertexShaderScript, whose code becomes this shader's text.
        VertexShaderScript shaderScript = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(customShader.getShaderFolderLocation() + "/" + shaderName + FormatDictionaries.VERTEX_GLSL, Main.getContext()), VertexShaderScript.class);
        return shaderScript != null ? new VertexShader(shaderScript.getCode()) : null;
    }

    @MethodArgs("inputStream")
    public static VertexShader loadInputStream(InputStream inputStream) throws IOException {
        return new VertexShader(FileLoader.loadTextFromFile(inputStream));
    }
}
