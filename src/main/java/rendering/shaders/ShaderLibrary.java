/*
 * Reads vertex and fragment shader text from the app's assets, fills in precision, joint-count and
 * append markers, and keeps the results as named ShaderProgramSource entries. reload clears the
 * list and registers the full-screen group before the post-processing group. That order makes the
 * full-screen quad entry 0, which findShader returns when no name matches.
 */
package rendering.shaders;

import app.engine.EngineHub;
import app.lanmerix.ShaderLimits;
import context.AppContext;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShaderLibrary {
    /**
     * Order matters: findShader treats whatever sits at index 0 as the fallback entry.
     */
    public final List<ShaderProgramSource> shaders = new ArrayList<>();

    /**
     * Registers the full screen quad and GUI quad shaders
     */
    public final void registerFullScreenShaders() {
        shaders.add(new ShaderProgramSource(
                "FullScreenQuad/FullScreenQuad",
                readShader("FullScreenQuad/FullScreenQuad.vshader"),
                readShader("FullScreenQuad/FullScreenQuad.fshader")));

        // Registered names need not match file paths: this entry is named Engine/GUI/guiquad but
        // read from GUI/guiquad.vshader and GUI/guiquad.fshader.
        shaders.add(new ShaderProgramSource(
                "Engine/GUI/guiquad",
                readShader("GUI/guiquad.vshader"),
                readShader("GUI/guiquad.fshader")));
    }

    /**
     * Registers the FSQPos shaders
     */
    public final void registerFsqPostShaders(){
        shaders.add(new ShaderProgramSource("FSQPos/videoplayer",
                readShader("FSQPos/videoplayer.vshader"),
                readShader("FSQPos/videoplayer.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/contrast",
                readShader("FSQPos/contrast.vshader"),
                readShader("FSQPos/contrast.fshader")));

        // Several effects share defaultVertex.vshader, and each entry reads that file from assets
        // again.
        shaders.add(new ShaderProgramSource("FSQPos/blur",
                readShader("FSQPos/defaultVertex.vshader"),
                readShader("FSQPos/blur.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/bloom",
                readShader("FSQPos/defaultVertex.vshader"),
                readShader("FSQPos/bloom.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/chromaticAberration",
                readShader("FSQPos/defaultVertex.vshader"),
                readShader("FSQPos/chromaticAberration.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/radialFlare",
                readShader("FSQPos/defaultVertex.vshader"),
                readShader("FSQPos/radialFlare.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/vignette",
                readShader("FSQPos/defaultVertex.vshader"),
                readShader("FSQPos/vignette.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/nmgen",
                readShader("FSQPos/nmgen.vshader"),
                readShader("FSQPos/nmgen.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/brightness",
                readShader("FSQPos/brightness.vshader"),
                readShader("FSQPos/brightness.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/saturation",
                readShader("FSQPos/saturation.vshader"),
                readShader("FSQPos/saturation.fshader")));

        shaders.add(new ShaderProgramSource("FSQPos/cbs",
                readShader("FSQPos/cbs.vshader"),
                readShader("FSQPos/cbs.fshader")));
    }

    /**
     * Retrieves a shader with its name
     *
     * @param name Shader name
     * @return Shader program, or the first registered one if no name matches
     */
    public ShaderProgramSource findShader(String name) {
        // Linear scan in registration order, so when names are duplicated the first registered
        // entry wins.
        for (ShaderProgramSource shaderProgramSource : shaders) {
            if (shaderProgramSource.getName().equals(name)) return shaderProgramSource;
        }

        // With no match the result falls back to index 0; on an empty list ArrayList.get throws
        // IndexOutOfBoundsException.
        return shaders.get(0);
    }

    public String readShader(String sourceFile) {
        // Same as readShaderSource with no appended text, so the [APPENDS] marker is replaced by
        // an empty string.
        return readShaderSource(sourceFile, "");
    }

    public String readShaderSource(String sourceFile, String appends) {
        // App assets
        AssetManager am = AppContext.getAssets();
        // Shader source
        StringBuilder sb = new StringBuilder();

        // Try to read the shader
        try {
            // Reads the shader file and appends its lines to sb
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open("Engine/Graphics/Shaders/Engine/" + sourceFile)));

            String line;
            // readLine strips line endings, so each line gets a separator back, including the last
            // one: lines a and b become a, newline, b, newline.
            while ((line = br.readLine()) != null) {
                sb.append(line);

                // Lines of .cshader files are joined with '|' instead of newlines
                if (sourceFile.contains(".cshader"))
                    sb.append('|');
                else
                    sb.append('\n');
            }

            // Once the reader is closed, the text is rewritten in order. The precision markers are
            // filled first. The MAX_JOINTS line must match exactly, including the value 40, or it
            // is left as written. Every void main() then gains an [APPENDS] marker on its own
            // line, and the last replace turns that marker into appends. For example, appends
            // "#define X" yields a newline, #define X, a blank line, then void main().
            br.close();

            // Processes the source code for defines
            return sb.toString()
                    .replace("[HIGH_PRECISION]", EngineHub.instance.shaderPrecision.high)
                    .replace("[MEDIUM_PRECISION]", EngineHub.instance.shaderPrecision.medium)
                    .replace("[LOW_PRECISION]", EngineHub.instance.shaderPrecision.low)
                    .replace("const int MAX_JOINTS = 40", "const int MAX_JOINTS = " + ShaderLimits.getMaxJoints())
                    .replace("void main()", "\n[APPENDS]\n\nvoid main()")
                    .replace("[APPENDS]", appends);
        } catch (IOException ignored) {

        }

        // An unreadable shader gives an empty source
        return "";
    }

    /**
     * Clearing first keeps repeated reloads from piling up duplicate entries; each call rereads
     * every file from assets.
     */
    public void reload() {
        shaders.clear();

        registerFullScreenShaders();
        registerFsqPostShaders();
    }
}
