/*
 * Shader class for scripts whose render hooks preRender, posRender, renderModels, setInputs and
 * start are empty, left for a subclass to fill in. Vertex-attribute binding and program
 * compilation are forwarded to the inherited customShaderWorker, cast to PbrRenderer. Every
 * forwarding call therefore needs that worker to be a PbrRenderer; a non-null worker of another
 * type fails with ClassCastException.
 */
package JAVARuntime;

import app.render.shader.PbrRenderer;

import annotations.Exposed;

@ClassCategory(cat = "Shaders")
public class PBRShader extends CustomShader{

    public static final float OGL3 = 3.0f;
    public static final float OGL31 = 3.1f;

    /**
     * This constructor sets nothing itself, so customShaderWorker holds whatever the superclass's
     * no-argument constructor leaves in it, and the forwarding methods below rely on that value.
     */
    public PBRShader(){
    }

    @Exposed
    public PBRShader(com.valrerix.engine.Engines.Graphics.RuntimeShading.MaterialShader shader, Material material){
        super(shader, material);
    }

    @MethodArgs({"ogles", "renderData"})
    public void posRender(OGLES ogles){
        //Overwrite me
    }

    @Override
    @MethodArgs({"ogles", "renderData"})
    public void preRender(OGLES ogles) {
        //Overwrite me
    }

    @Override
    @MethodArgs({"ogles", "camera", "renderData"})
    public void renderModels(OGLES ogles, Camera camera, MSRenderData msRenderData) {
        //Overwrite me
    }

    @Override
    @MethodArgs({"ogles", "camera", "renderData"})
    public void setInputs(OGLES ogles, Camera camera, MSRenderData msRenderData) {
        //Overwrite me
    }

    @Override
    public void applyVertexAttributes(Vertex vertex) {
        ((PbrRenderer)customShaderWorker).bindVertexAttributes(vertex);
    }

    @Override
    @MethodArgs(
            {
                    "VertexShader",
                    "FragmentShader",
                    "DebugMode"
            }
    )
    public boolean compile(VertexShader vertexShader, FragmentShader fragmentShader, boolean isDebugMode) {
        // The overload without a geometry stage passes null in its place, so both overloads share
        // one compileProgram call and return its boolean result unchanged.
        return ((PbrRenderer)customShaderWorker).compileProgram(vertexShader, null, fragmentShader, isDebugMode);
    }

    @Override
    @MethodArgs(
            {
                    "VertexShader",
                    "GeometryShader",
                    "FragmentShader",
                    "DebugMode"
            }
    )
    public boolean compile(VertexShader vertexShader, GeometryShader geometryShader, FragmentShader fragmentShader, boolean isDebugMode) {
        return ((PbrRenderer)customShaderWorker).compileProgram(vertexShader, geometryShader, fragmentShader, isDebugMode);
    }

    @Override
    public void start() {
        //Overwrite me
    }

}
