/*
 * Draws a textured quad in clip space from a mesh read from an OBJ asset, with every piece of
 * state held in static fields. The call order is load(), which fills the vertex, UV and index
 * buffers and fetches the shader; then attributes(), which binds the program and points the
 * attributes at those buffers; then draw() once per quad; and finally disableAttributes(). draw()
 * never calls glUseProgram, so it depends on attributes() having bound the program first.
 * getProgram caches one linked program keyed by shader name.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class QuadImage {
    private static final int COORDS_PER_VERTEX = 3;
    /**
     * Set from the face count in load(). convertToRenderable triangulates the faces, so draw()
     * submits three indices per face.
     */
    private static int NUM_TRIANGLES;

    /**
     * Default shader name; the three-argument load() replaces it before loading.
     */
    private static String shaderName = "Engine/FullScreenQuad/FullScreenQuad";

    public static ShaderV2 shader;

    /**
     * Together with loadedShader and mProgram, forms the cache that getProgram checks.
     */
    public static boolean shaderLoadedInOGL = false;
    public static String loadedShader;

    private static FloatBuffer VERTICES, TEX_COORD;
    private static IntBuffer TRIANGLES_INDICE;

    /**
     * 3 floats times 4 bytes gives a 12-byte stride between positions.
     */
    private static int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    public static int mProgram;

    public static QuadImageAttributes quadImageAttributes;


    /**
     * Uses white color, no rotation, no flips, no alpha override and an alpha of 1.
     */
    public static boolean draw(int bitmapId, ShaderManager manager, float scaleX, float scaleY, float positionX, float positionY, float positionZ) {
        return draw(bitmapId, null, manager, scaleX, scaleY, positionX, positionY, null, false, false, false, 1f, positionZ);
    }

    /**
     * Returns false and draws nothing while no shader is loaded. Uniforms go to whichever program
     * is current, so attributes() must run before this call.
     */
    public static boolean draw(int bitmapId, ColorINT color, ShaderManager manager, float scaleX, float scaleY, float positionX, float positionY, Quaternion rotation, boolean flipX, boolean flipY, boolean overrideAlpha, float alpha, float positionZ) {
        ShaderV2 shader = QuadImage.shader;
        if (shader != null) {

            int program = getProgram(shader);
            // The sampler is set to unit 0 to match the GL_TEXTURE0 bound on the next lines.
            OGLES.glUniform1i(OGLES.glGetUniformLocation(program, "albedoTexture"), 0);
            OGLES.glActiveTexture(GLES20.GL_TEXTURE0);
            OGLES.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapId);


            int mColorHandle = OGLES.glGetUniformLocation(program, "diffuseColor");
            // A null color sends (1,1,1,1).
            if (color != null)
                OGLES.glUniform4f(mColorHandle, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
            else
                OGLES.glUniform4f(mColorHandle, 1, 1, 1, 1);


            int oAlpha = OGLES.glGetUniformLocation(program, "overrideAlpha");
            // A location of -1 means the shader lacks this uniform, so it is skipped. The x
            // component carries the flag as 1 or 0, and y carries alpha.
            if (oAlpha >= 0)
                OGLES.glUniform2f(oAlpha, overrideAlpha ? 1f : 0f, alpha);

            int mMMatrix = OGLES.glGetUniformLocation(program, "uMMatrix");
            float[] uMMatrix = getModelMatrix(scaleX, scaleY, positionX, positionY,rotation, positionZ);

            OGLES.glUniformMatrix4fv(mMMatrix, 1, false, uMMatrix, 0);


            int flip = OGLES.glGetUniformLocation(program, "flip");
            OGLES.glUniform2f(flip, flipX ? 1f : 0f, flipY ? 1f : 0f);

            // Indices are read from the client-side buffer that load() filled.
            OGLES.glDrawElements(GLES20.GL_TRIANGLES, NUM_TRIANGLES * 3, GLES20.GL_UNSIGNED_INT, TRIANGLES_INDICE);
            return true;
        }
        return false;
    }

    /**
     * Fetches the shader lazily when it is missing and a manager is given. It binds the program
     * and enables the two attributes, then returns one shared static QuadImageAttributes, or null
     * if there is still no shader.
     */
    public static QuadImageAttributes attributes(ShaderManager manager) {

        if (shader == null)
            if (manager != null)
                QuadImage.shader = manager.getShaderV2(shaderName);

        ShaderV2 shader = QuadImage.shader;
        if (shader != null) {

            int program = getProgram(shader);
            OGLES.glUseProgram(program);

            int mPositionHandle = OGLES.glGetAttribLocation(program, "vPosition");
            // A location of -1 means the attribute is absent, so it is left unbound.
            if (mPositionHandle >= 0) {
                OGLES.glEnableVertexAttribArray(mPositionHandle);
                OGLES.glVertexAttribPointer(
                        mPositionHandle, COORDS_PER_VERTEX,
                        GLES20.GL_FLOAT, false,
                        vertexStride, VERTICES);
            }

            int textureAttach = OGLES.glGetAttribLocation(program,
                    "a_texCoord");
            if (textureAttach >= 0) {
                OGLES.glEnableVertexAttribArray(textureAttach);
                // UVs are two tightly packed floats, so the stride is 0.
                OGLES.glVertexAttribPointer(textureAttach, 2,
                        GLES20.GL_FLOAT, false,
                        0, TEX_COORD);
            }

            // Every call returns the same instance with its locations overwritten.
            if (quadImageAttributes == null)
                QuadImage.quadImageAttributes = new QuadImageAttributes(mPositionHandle, textureAttach);
            else {
                QuadImage.quadImageAttributes.position = mPositionHandle;
                QuadImage.quadImageAttributes.uv = textureAttach;
            }

            return QuadImage.quadImageAttributes;
        }
        return null;
    }

    /**
     * Reverses attributes() for whichever locations are non-negative; a null argument does
     * nothing.
     */
    public static void disableAttributes(QuadImageAttributes attributes) {
        if (attributes != null) {
            if (attributes.position >= 0)
                OGLES.glDisableVertexAttribArray(attributes.position);
            if (attributes.uv >= 0)
                OGLES.glDisableVertexAttribArray(attributes.uv);
        }
    }

    /**
     * Both matrices are shared scratch arrays. getModelMatrix and getRotMatrix return them
     * directly, so the next call overwrites a result the caller still holds.
     */
    public static float[] rotationMatrix = new float[16];
    public final static float[] positionMatrix = new float[16];

    /**
     * Maps 0..1 screen coordinates to -1..1 and flips Y, so (0,0) lands at the top-left (-1,1).
     * For example, positionX 0.25 gives -0.5 and positionY 0.25 gives (0.5-1)*-1 = 0.5. The
     * translation is applied before the scale.
     */
    public static float[] getModelMatrix(float scaleX, float scaleY, float positionX, float positionY, Quaternion rotation, float positionZ){
        float[] mMatrix = positionMatrix;
        Matrix.setIdentityM(mMatrix, 0);

        Matrix.translateM(mMatrix, 0, (positionX * 2f) - 1,  ((positionY * 2f) - 1) * -1, positionZ);
        MatrixUtils.scale(mMatrix, scaleX, scaleY, 1);

        if (rotation != null){
            // Reset to identity before it is passed to rotate along with mMatrix.
            Matrix.setIdentityM(rotationMatrix, 0);
            MatrixUtils.rotate(mMatrix,rotationMatrix, rotation);
        }

        return mMatrix;
    }

    /**
     * With a null rotation, the result is the identity matrix.
     */
    public static float[] getRotMatrix(Quaternion rotation){
        Matrix.setIdentityM(rotationMatrix, 0);
        if (rotation != null)
            MatrixUtils.rotate(rotationMatrix, rotation);
        return rotationMatrix;
    }

    public static int getProgram() {
        return getProgram(shader);
    }

    /**
     * Relinks only when the requested shader's name differs from the last one linked. Alternating
     * between two shaders therefore compiles and links again on every switch.
     */
    public static int getProgram(ShaderV2 shader) {

        if (shaderLoadedInOGL && shader.name.equals(loadedShader))
            return mProgram;

        int vertexShader = OGLES.loadVertexShader(shader.getVertexCode());
        int fragmentShader = OGLES.loadFragmentShader(shader.getFragmentCode());

        int prog = OGLES.glCreateProgram();             // create empty OpenGL ES Program

        OGLES.glAttachShader(prog, vertexShader);   // add the vertex shader to program
        OGLES.glAttachShader(prog, fragmentShader); // add the fragment shader to program

        OGLES.glLinkProgram(prog);

        mProgram = prog;

        shaderLoadedInOGL = true;
        loadedShader = shader.name;

        return prog;
    }

    public static void load(String path, String shaderName, ShaderManager shaderManager) {
        // Must be set before load() so the shader fetch uses the new name.
        QuadImage.shaderName = shaderName;
        QuadImage.load(path, shaderManager);
    }

    public static void load(String path, ShaderManager shaderManager) {
        // Any exception is printed and swallowed, which keeps the previous buffers and shader.
        try (InputStream inputStream = Main.getAssets().open(path)) {

            Obj base = ObjUtils.convertToRenderable(ObjReader.read(inputStream));

            if (base != null) {
                // When base is null, the buffers keep their old values, but the shader is still
                // fetched below.
                VERTICES = ObjData.getVertices(base);
                TRIANGLES_INDICE = ObjData.getFaceVertexIndices(base);
                NUM_TRIANGLES = base.getNumFaces();
                // Two components per coordinate, matching the size-2 attribute in attributes().
                TEX_COORD = ObjData.getTexCoords(base, 2);
            }

            QuadImage.shader = shaderManager.getShaderV2(shaderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
