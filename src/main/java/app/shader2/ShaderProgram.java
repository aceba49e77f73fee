package app.shader2;

import JAVARuntime.FragmentShader;
import JAVARuntime.OGLES;
import JAVARuntime.Shader;
import JAVARuntime.VertexShader;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import app.core.AppContext;

/**
 * Loads a vertex and fragment shader pair from app assets and builds a program from them. The
 * constructors only store the paths, so loadShaders must run before the shader exists.
 */
public class ShaderProgram {

    /**
     * These paths are relative to the app's asset folder.
     */
    public static final String ALL_VERTEX_PATH = "Engine/SUI/shaders/all_vertex.vshader";
    public static final String ALL_FRAGMENT_PATH = "Engine/SUI/shaders/all_fragment.fshader";
    public static final String DEFAULT_VERTEX_PATH = "Engine/SUI/shaders/default_vertex.vshader";
    public static final String DEFAULT_FRAGMENT_PATH = "Engine/SUI/shaders/default_fragment.fshader";
    public static final String MASK_VERTEX_PATH = "Engine/SUI/shaders/mask_vertex.vshader";
    public static final String MASK_FRAGMENT_PATH = "Engine/SUI/shaders/mask_fragment.fshader";

    public String vertexPath;
    public String fragmentPath;

    public Shader shader;

    /**
     * Creates a shader with default shader paths:
     *
     * VertexShader: Engine/SUI/shaders/all_vertex.vshader
     *
     * FragmentShader: Engine/SUI/shaders/all_fragment.fshader
     */
    public ShaderProgram(){
        vertexPath = ALL_VERTEX_PATH;
        fragmentPath = ALL_FRAGMENT_PATH;
    }

    /**
     * Creates a shader with custom shader paths
     *
     * @param vertexPath Vertex Shader asset path
     * @param fragmentPath Fragment Shader asset path
     */
    public ShaderProgram(String vertexPath, String fragmentPath){
        this.vertexPath = vertexPath;
        this.fragmentPath = fragmentPath;
    }

    /**
     * Makes OGLES ignore attribute exceptions and sets this shader on OGLES
     *
     * @param ogles OGL object
     */
    public void bind(OGLES ogles) {
        ogles.setIgnoreAttributeException(true);
        ogles.withShader(shader);
    }

    /**
     * The steps must stay in this order: create the program, set both sources, compile both, then
     * create. A read failure is only logged, and the builder then receives null code for that
     * stage.
     */
    public final void loadShaders(){
        Shader.Builder shaderBuilder = new Shader.Builder();
        shaderBuilder.createProgram();

        VertexShader vs = null;
        try {
            AssetManager am = AppContext.getContext().getAssets();
            InputStream is = null;
            if(am != null) is = am.open(vertexPath);
            vs = VertexShader.loadInputStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaderBuilder.setVertexCode(vs);

        FragmentShader fs = null;
        try {
            AssetManager am = AppContext.getAssetManager();
            InputStream is = null;
            if(am != null) is = am.open(fragmentPath);
            fs = FragmentShader.loadInputStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaderBuilder.setFragmentCode(fs);

        shaderBuilder.compileVertex();
        shaderBuilder.compileFragment();
        // Each call replaces the previously built shader reference.
        shader = shaderBuilder.create();
    }

    /**
     * Releases the shader from OGLES
     *
     * @param ogles OGL object
     */
    public void release(OGLES ogles) {
        ogles.releaseShader();
    }

    /**
     * Loads and compiles the shaders from the current asset paths.
     */
    public void reload(){
        loadShaders();
    }

}
