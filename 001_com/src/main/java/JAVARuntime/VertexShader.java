package JAVARuntime;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.VertexShaderScript;

import java.io.IOException;
import java.io.InputStream;

import assets.AssetLoader;
import app.AppContext;

@ClassCategory(
        cat = {"Shaders"}
)
public class VertexShader {
    // Transient, so the shader source is left out of Java serialization.
    public transient String code;

    public VertexShader(String code) {
        this.code = code;
    }

    @MethodArgs({"customShader", "shaderName"})
    public static VertexShader loadFile(CustomShader customShader, String shaderName) {
        // For folder "Shaders/Water" and name "main", this reads "Shaders/Water/main" plus the
        // VERTEX_GLSL extension and parses it as JSON. A null parse result gives null.
        VertexShaderScript shaderScript = AssetLoader.getSerializer().fromJson(AssetLoader.readFile(customShader.getShaderFolderLocation() + "/" + shaderName + FormatDictionaries.VERTEX_GLSL, AppContext.getContext()), VertexShaderScript.class);
        return shaderScript != null ? new VertexShader(shaderScript.getCode()) : null;
    }

    @MethodArgs("inputStream")
    public static VertexShader loadInputStream(InputStream inputStream) throws IOException {
        // The stream text is used as the source as is, with no JSON parsing as in loadFile.
        return new VertexShader(AssetLoader.readStream(inputStream));
    }
}
