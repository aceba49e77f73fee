/*
 * Draws a model loaded from an asset (vertex, index and UV buffers) using a shader program
 * compiled from a ShaderProgramSource, which loadMesh looks up by meshName. Each draw binds
 * position and UV attributes, an optional texture on unit 0, a tint, and a model matrix built by
 * buildTransform. ensureProgram caches the compiled program under the material's name and rebuilds
 * it only when that name changes or no program exists. drawTextured and drawInternal run the same
 * sequence. When bound is true they use the caller's program handle and leave program binding to
 * the caller. loadMesh must have filled the buffers before any draw.
 */
package app.lanmerix;

import model.MeshData;
import model.ModelFile;
import model.ModelReader;
import model.StreamWrapper;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.profiling.RenderPipeline;
import app.shader.ShaderProgram;
import app.texture.Texture2;

import gl.GlCalls;

import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import rendering.shaders.ShaderLibrary;
import rendering.shaders.ShaderProgramSource;

import core.AppContext;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.Texture.Data.BaseTexture;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Minimal full-screen quad renderer for render targets.
 */
public class FullScreenQuadRenderer {

    public static final boolean DEBUG = false;

    // Buffers
    public FloatBuffer vertexBuffer;
    public IntBuffer indexBuffer;
    /**
     * Holds the face count from the model file. The draw call passes indexCount * 3 indices, three
     * per triangle, so 2 faces give 6 indices.
     */
    public int indexCount;
    public FloatBuffer uvBuffer;
    public static final int COMPONENT_COUNT = 3;
    /**
     * 3 floats × 4 bytes = 12 bytes per position. The UV attribute instead uses stride 0, which
     * means tightly packed pairs.
     */
    public final int stride = COMPONENT_COUNT * 4;

    // Shader data
    public String meshName = "FullScreenQuad/FullScreenQuad";
    public ShaderProgramSource material;
    public ShaderProgram program;
    /**
     * The material name that the current program was built from; clearing it forces ensureProgram
     * to rebuild.
     */
    public String programKey;
    /**
     * Reused on every draw, and buildTransform returns this same array, so a returned matrix is
     * overwritten by the next call.
     */
    public final float[] modelMatrix = new float[16];
    public final float[] scratchMatrix = new float[16];

    /**
     * Marks the program for disposal and clears the key, so the next ensureProgram compiles a
     * fresh program.
     */
    public void release(){
        if (program != null){
            program.markGarbage();
            program = null;
        }
        programKey = null;
    }

    /**
     * Same sequence as drawInternal, except the texture is used without a null check whenever the
     * shader declares albedoTexture. The program argument is replaced by this.program's handle
     * unless bound is true.
     */
    public boolean drawTextured(BaseTexture texture, ColorINT colorINT, float scaleX, float scaleY, float translateX, float translateY, Quaternion quaternion, boolean bound, int program){
        if (material == null){
            return false;
        }

        if (!ensureProgram(material)){
            return false;
        }

        if (!bound){
            program = this.program.getProgram();
            GlCalls.useProgram(program);
        }


        // Bind attributes
        int positionLoc = GlCalls.getAttribLocation(program, "vPosition");
        // Attributes the shader doesn't declare give location -1 and are skipped.
        if (positionLoc >= 0){
            GlCalls.enableVertexAttribArray(positionLoc);
            GlCalls.vertexAttribPointer(positionLoc, COMPONENT_COUNT, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        }
        int uvLoc = GlCalls.getAttribLocation(program, "a_texCoord");
        if (uvLoc >= 0){
            GlCalls.enableVertexAttribArray(uvLoc);
            GlCalls.vertexAttribPointer(uvLoc, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);
        }

        //
        // Set Texture
        //
        int samplerLoc = GlCalls.getUniformLocation(program, "albedoTexture");
        if (samplerLoc >= 0){
            // A texture that isn't ready is neither bound nor assigned to the sampler, so whatever
            // is already on unit 0 gets sampled.
            if (texture.isReady()){
                GlCalls.uniform1i(samplerLoc, 0);
                GlCalls.activeTexture(GLES20.GL_TEXTURE0);
                texture.bind();
            }
        }


        //
        // Set tint color
        //
        int tintLoc = GlCalls.getUniformLocation(program, "diffuseColor");
        if (tintLoc >= 0){
            if (colorINT != null){
                // A null color sets the tint to opaque white (1, 1, 1, 1), which leaves the
                // texture unchanged.
                GlCalls.uniform4f(tintLoc, colorINT.getRedFloat(), colorINT.getGreenFloat(), colorINT.getBlueFloat(), colorINT.getAlphaFloat());
            }else{
                GlCalls.uniform4f(tintLoc, 1f, 1f, 1f, 1f);
            }
        }

        // Disable alpha override
        int overrideAlpha = GlCalls.getUniformLocation(program, "overrideAlpha");
        if (overrideAlpha >= 0){
            GlCalls.uniform2f(overrideAlpha, 0f, 0f);
        }

        // Set the transform
        int modelMatrix = GlCalls.getUniformLocation(program, "uMMatrix");
        // This location isn't checked; under OpenGL ES, uploading to location -1 is silently
        // ignored.
        GlCalls.uniformMatrix4fv(modelMatrix, 1, false, buildTransform(scaleX, scaleY, translateX, translateY, quaternion), 0);

        //
        // Draw quad
        //
        GlCalls.drawElements(GLES20.GL_TRIANGLES, indexCount * 3, GLES20.GL_UNSIGNED_INT, indexBuffer);

        // Disable attributes
        GlCalls.disableVertexAttribArray(positionLoc);
        GlCalls.disableVertexAttribArray(uvLoc);

        // Cleanup
        if (!bound){
            GlCalls.useProgram(0);
        }

        return true;
    }

    public boolean draw(Texture2 texture){
        // Draws at scale 1 with translation (0, 0), no tint and no rotation.
        return draw(texture, null, 1f, 1f, 0f, 0f, null);
    }

    public boolean draw(Texture2 texture, float scaleX, float scaleY, float translateX, float translateY){
        return draw(texture, null, scaleX, scaleY, translateX, translateY, null);
    }

    public boolean draw(Texture2 texture, ColorINT color, float scaleX, float scaleY, float translateX, float translateY, Quaternion quaternion){
        // The -1 is only a placeholder: with bound false, drawInternal replaces it with
        // this.program's handle.
        return drawInternal(texture, color, scaleX, scaleY, translateX, translateY, quaternion, false, -1);
    }

    public boolean drawInternal(Texture2 texture, ColorINT color, float scaleX, float scaleY, float translateX, float translateY, Quaternion quaternion, boolean bound, int program) {
        if (material == null) {
            return false;
        }

        if (!ensureProgram(material)) {
            return false;
        }

        if (!bound){
            program = this.program.getProgram();
            GlCalls.useProgram(program);
        }


        // Bind attributes
        final int positionLocation = GlCalls.getAttribLocation(program, "vPosition");
        if (positionLocation >= 0) {
            GlCalls.enableVertexAttribArray(positionLocation);
            GlCalls.vertexAttribPointer(positionLocation, COMPONENT_COUNT, GLES20.GL_FLOAT, false, stride, vertexBuffer);
        }
        final int uvLocation = GlCalls.getAttribLocation(program, "a_texCoord");
        if (uvLocation >= 0) {
            GlCalls.enableVertexAttribArray(uvLocation);
            GlCalls.vertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);
        }

        // A null texture skips sampler setup entirely, unlike drawTextured.
        if (texture != null) {
            int texturesLocation = GlCalls.getUniformLocation(program, "albedoTexture");
            if (texturesLocation >= 0) {
                if (texture.isReady()) {
                    GlCalls.uniform1i(texturesLocation, 0);
                    GlCalls.activeTexture(GLES20.GL_TEXTURE0);
                    texture.bind();
                }
            }
        }


        //
        // Set Tint color
        //
        int tintLoc = GlCalls.getUniformLocation(program, "diffuseColor");
        if (tintLoc >= 0) {
            if (color != null) {
                GlCalls.uniform4f(tintLoc, color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlphaFloat());
            } else {
                GlCalls.uniform4f(tintLoc, 1f, 1f, 1f, 1f);
            }
        }

        // Disable alpha override
        int alphaOverride = GlCalls.getUniformLocation(program, "overrideAlpha");
        if (alphaOverride >= 0) {
            GlCalls.uniform2f(alphaOverride, 0f, 0f);
        }

        // Set the transform
        int modelLocation = GlCalls.getUniformLocation(program, "uMMatrix");
        GlCalls.uniformMatrix4fv(modelLocation, 1, false, buildTransform(scaleX, scaleY, translateX, translateY, quaternion), 0);


        //
        // Draw quad
        //
        GlCalls.drawElements(GLES20.GL_TRIANGLES, indexCount * 3, GLES20.GL_UNSIGNED_INT, indexBuffer);

        // Disable attributes
        GlCalls.disableVertexAttribArray(positionLocation);
        GlCalls.disableVertexAttribArray(uvLocation);

        // Cleanup
        if (!bound){
            GlCalls.useProgram(0);
        }

        return true;
    }

    /**
     * Trace: translation (0, 0) maps to (-1, 1), the top-left of clip space; (0.5, 0.5) maps to
     * (0, 0); (1, 1) maps to (1, -1). Rotation, when a quaternion is given, and then scale are
     * applied to that matrix.
     */
    public float[] buildTransform(float scaleX, float scaleY, float translateX, float translateY, Quaternion quaternion) {
        // Maps the 0..1 translation to clip space (y flipped), then rotates and scales
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, translateX * 2f - 1f, -(translateY * 2f) + 1f, 0f);
        if (quaternion != null){
            MatrixUtils.rotate(modelMatrix, scratchMatrix, quaternion);
        }
        MatrixUtils.scale(modelMatrix, scaleX, scaleY, 1f);
        return modelMatrix;
    }

    /**
     * Returns -1 when there is no material or the program fails to build; calling it may compile
     * the program as a side effect.
     */
    public int getProgramHandle(){
        if (material != null && ensureProgram(material)){
            return program.getProgram();
        }else{
            return -1;
        }
    }

    /**
     * Like getProgramHandle, this can trigger a compile.
     */
    public final boolean isReady(){
        return material != null && ensureProgram(material);
    }

    /**
     * programKey changes only on success. After a failed build, program is null, so every later
     * call retries the compile.
     */
    public final boolean ensureProgram(ShaderProgramSource material) {
        boolean samekey = program != null && material.name.equals(programKey);
        if (samekey) return true;

        ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();

        builder.createProgram();

        builder.setVertexSource(material.getVertexSource());
        builder.setFragmentSource(material.getFragmentSource());

        // These compile calls report nothing; a null result from build() is the only failure this
        // method checks.
        builder.compileVertex();

        builder.compileFragment();

        // The old program is marked for disposal before the build result replaces it, even if that
        // result is null.
        if (this.program != null){
            this.program.markGarbage();
        }
        this.program = builder.build();

        boolean ready = this.program != null;
        if (ready){
            this.programKey = material.name;
        }

        return ready;
    }

    public FullScreenQuadRenderer() {
    }

    public FullScreenQuadRenderer(ShaderProgramSource material) {
        this.material = material;
    }

    public void loadMesh(String meshName) {
        try {
            ShaderLibrary library = RenderPipeline.RenderState.defaultShader;
            // If the model can't be parsed, the buffers keep their previous contents but the
            // material is still looked up. Any exception is printed and swallowed, leaving the
            // fields as they were.
            ModelFile modelFile = ModelReader.read(StreamWrapper.wrap(AppContext.assets().open(meshName)));
            if (modelFile != null) {
                vertexBuffer = MeshData.readVertices(modelFile);
                indexBuffer = MeshData.readIndices(modelFile);
                indexCount = modelFile.getNumFaces();
                uvBuffer = MeshData.readUvs(modelFile, 2);
            }
            material = library.findShader(this.meshName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMeshNamed(String asset, String name) {
        // The name is set first so that loadMesh resolves the material under it.
        meshName = name;
        loadMesh(asset);
    }


}
