/*
 * Holds fragment shader source text. It is loaded either from a JSON-serialized shader script in a
 * CustomShader's folder or read directly as text from a stream.
 */
package JAVARuntime;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.FormatDictionaries;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.FragmentShaderScript;

import java.io.IOException;
import java.io.InputStream;

import com.valrerix.engine.Activities.Main.Core.Main;

@ClassCategory(cat = "Shaders")
public class FragmentShader {
    public transient String code;

    public FragmentShader(String code) {
        this.code = code;
    }

    @MethodArgs({"customShader", "shaderName"})
    public static FragmentShader loadFile(CustomShader customShader, String shaderName) {
        // Example: folder "Shaders/Water" and name "wave" give "Shaders/Water/wave" followed by
        // the FRAGMENT_GLSL suffix.
        String loc = customShader.getShaderFolderLocation() + "/" + shaderName + FormatDictionaries.FRAGMENT_GLSL;
        // The file is parsed as JSON into a FragmentShaderScript, and only its code string is
        // kept.
        FragmentShaderScript fragmentShader = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(loc, Main.getContext()), FragmentShaderScript.class);
        if (fragmentShader != null)
            return new FragmentShader(fragmentShader.getCode());
        // When parsing yields null, the method returns null instead of a FragmentShader, so
        // callers must check the result.
        return null;
    }

    @MethodArgs({"inputStream"})
    public static FragmentShader loadInputStream(InputStream stream) throws IOException {
        // An IOException from reading the stream propagates to the caller.
        return new FragmentShader(FileLoader.loadTextFromFile(stream));
    }
}
