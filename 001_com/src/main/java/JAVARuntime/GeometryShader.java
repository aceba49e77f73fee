package JAVARuntime;

import assets.AssetLoader;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.FragmentShaderScript;

import java.io.IOException;
import java.io.InputStream;

import app.AppContext;

@ClassCategory(cat = "Shaders")
public class GeometryShader {
    public transient String code;

    public GeometryShader(String code) {
        this.code = code;
    }

    @MethodArgs({"customShader", "shaderName"})
    public static GeometryShader loadFile(CustomShader customShader, String s) {
        // Path is shader folder, then "/", then the shader name, then the geometry GLSL extension.
        String code = AssetLoader.readText(customShader.getShaderFolderLocation() + "/" + s + FormatDictionaries.GEOMETRY_GLSL, AppContext.get());

        // Text is loaded as a FragmentShaderScript; if that gives null, loadFile returns null
        // instead of throwing.
        FragmentShaderScript shaderScript = AssetLoader.get().load(code, FragmentShaderScript.class);
        if (shaderScript != null) return new GeometryShader(shaderScript.getCode());

        return null;
    }

    @MethodArgs({"inputStream"})
    public static GeometryShader loadInputStream(InputStream inputStream) throws IOException {
        return new GeometryShader(AssetLoader.readStream(inputStream));
    }
}
