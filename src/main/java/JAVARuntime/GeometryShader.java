/*
 * Holds geometry shader source text. The text is loaded either from a JSON file in a custom
 * shader's folder or from a raw text stream.
 */
package JAVARuntime;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.FormatDictionaries;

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
    public static GeometryShader loadFile(CustomShader customShader, String shaderName) {
        // The path is folder + "/" + shaderName + the geometry extension. For example, folder
        // "shaders" and name "wave" give "shaders/wave" followed by
        // FormatDictionaries.GEOMETRY_GLSL.
        String code = Core.classExporter.loadJson(customShader.getShaderFolderLocation() + "/" + shaderName + FormatDictionaries.GEOMETRY_GLSL, AppContext.get());

        // The JSON is parsed as a FragmentShaderScript and only its code is kept. A null parse
        // result makes loadFile return null.
        FragmentShaderScript shaderScript = Core.classExporter.getBuilder().fromJson(code, FragmentShaderScript.class);
        if (shaderScript != null) return new GeometryShader(shaderScript.getCode());

        return null;
    }

    @MethodArgs({"inputStream"})
    public static GeometryShader loadInputStream(InputStream inputStream) throws IOException {
        // The stream's text becomes the code as it is, with no JSON parsing.
        return new GeometryShader(FileLoader.loadTextFromFile(inputStream));
    }
}
