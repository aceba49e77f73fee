/*
 * Loads a quad mesh from an OBJ asset and draws a GL texture onto it with a shader fetched by name
 * from a ShaderManager. The shader is looked up at load and looked up again on later use while it
 * is still missing. A program of 0 means no shader, and the methods then do nothing and report
 * failure. The low-level order is attributes() first, which uses the program and points the vertex
 * arrays at the mesh, then draw(int, ...), which only sets uniforms and issues the draw.
 * draw(TextureInstance, ...) runs that whole sequence and disables the arrays afterwards.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A quad drawn over the screen, or over a rect of it, with one of the ShaderManager's shaders.
 * The same work as QuadImage, for one instance: each camera and each camera filter has its own.
 * Positions and scales are fractions of the screen (0..1).
 */
public class FSQ {
    /**
     * Three floats per position, so the stride passed in attributes() is 3 * 4 = 12 bytes.
     */
    private static final int COORDS_PER_VERTEX = 3;
    private static final String DEFAULT_SHADER = "Engine/FullScreenQuad/FullScreenQuad";

    /**
     * The default name is used until load() sets another, so getProgram() has a name to look up
     * either way.
     */
    private String shaderName = DEFAULT_SHADER;
    private ShaderManager shaderManager;
    private ShaderV2 shader;
    private FloatBuffer vertices, texCoords;
    private IntBuffer triangles;
    /**
     * Number of faces in the loaded mesh; drawBound asks GL for three indices per face, so a
     * two-triangle quad draws 6 indices.
     */
    private int triangleCount;

    /**
     * These overloads fill in the default shader name, the engine's shader manager, or both.
     */
    public void load(String path) {
        load(path, DEFAULT_SHADER, Engine.graphicsEngine.shaderManager);
    }

    public void load(String path, String shaderName) {
        load(path, shaderName, Engine.graphicsEngine.shaderManager);
    }

    public void load(String path, ShaderManager shaderManager) {
        load(path, DEFAULT_SHADER, shaderManager);
    }

    /**
     * Reads the quad from an OBJ asset, in triangles with 2 texture coordinates a vertex.
     */
    public void load(String path, String shaderName, ShaderManager shaderManager) {
        this.shaderName = shaderName;
        this.shaderManager = shaderManager;
        // On an IOException the mesh buffers keep their previous values (null on a first load), so
        // attributes() returns null and the draws return false.
        try (InputStream inputStream = Main.getAssets().open(path)) {
            Obj obj = ObjUtils.convertToRenderable(ObjReader.read(inputStream));
            vertices = ObjData.getVertices(obj);
            texCoords = ObjData.getTexCoords(obj, 2);
            triangles = ObjData.getFaceVertexIndices(obj);
            triangleCount = obj.getNumFaces();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The shader is looked up even when the mesh failed to load; a null manager leaves it null
        // until one is supplied later.
        shader = shaderManager != null ? shaderManager.getShaderV2(shaderName) : null;
    }

    public int getProgram() {
        // The shader is fetched here on first use if load() found none, and cached once found.
        if (shader == null && shaderManager != null) shader = shaderManager.getShaderV2(shaderName);
        return shader != null ? shader.getProgram() : 0;
    }

    /**
     * Uses the program and points its vPosition and a_texCoord at the quad; null while the quad or
     * its shader is missing.
     */
    public QuadImageAttributes attributes(ShaderManager shaderManager) {
        // A null argument keeps the manager already held, so a manager given once stays in use for
        // later calls.
        if (shaderManager != null) this.shaderManager = shaderManager;
        int program = getProgram();
        if (program == 0 || vertices == null) return null;
        OGLES.glUseProgram(program);

        // The location is -1 when the program has no active attribute of that name; the pointer
        // setup is then skipped, but the value is still returned.
        int position = OGLES.glGetAttribLocation(program, "vPosition");
        if (position >= 0) {
            // Both buffers are rewound because GL starts reading a client-side buffer at its
            // current position.
            vertices.position(0);
            OGLES.glEnableVertexAttribArray(position);
            OGLES.glVertexAttribPointer(position, COORDS_PER_VERTEX, OGLES.GL_FLOAT, false, COORDS_PER_VERTEX * 4, vertices);
        }
        int uv = OGLES.glGetAttribLocation(program, "a_texCoord");
        if (uv >= 0) {
            texCoords.position(0);
            OGLES.glEnableVertexAttribArray(uv);
            // A stride of 0 means the UV pairs are tightly packed.
            OGLES.glVertexAttribPointer(uv, 2, OGLES.GL_FLOAT, false, 0, texCoords);
        }
        return new QuadImageAttributes(position, uv);
    }

    /**
     * Draws a GL texture with the program already set up by attributes(); false without a shader.
     */
    public boolean draw(int textureId, ColorINT color, ShaderManager shaderManager, float scaleX, float scaleY, float positionX, float positionY, Quaternion rotation) {
        if (shaderManager != null) this.shaderManager = shaderManager;
        int program = getProgram();
        // Vertex arrays are not set here; they must already point at this quad through an earlier
        // attributes() call with the same program.
        if (program == 0 || triangles == null) return false;

        // The sampler is tied to unit 0, which matches the texture unit activated next.
        OGLES.glUniform1i(OGLES.glGetUniformLocation(program, "albedoTexture"), 0);
        OGLES.glActiveTexture(OGLES.GL_TEXTURE0);
        OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, textureId);
        return drawBound(program, color, scaleX, scaleY, positionX, positionY, rotation);
    }

    public boolean draw(int textureId, ShaderManager shaderManager, float scaleX, float scaleY, float positionX, float positionY) {
        // A null color becomes opaque white in drawBound, and the null rotation is passed on to
        // the model matrix.
        return draw(textureId, null, shaderManager, scaleX, scaleY, positionX, positionY, null);
    }

    /**
     * Sets everything up, draws the texture over the rect and leaves the attributes disabled.
     */
    public boolean draw(TextureInstance texture, float scaleX, float scaleY, float positionX, float positionY) {
        if (texture == null) return false;
        // The stored manager is passed, so this path never replaces it.
        QuadImageAttributes attributes = attributes(shaderManager);
        if (attributes == null) return false;
        int program = getProgram();
        OGLES.glUniform1i(OGLES.glGetUniformLocation(program, "albedoTexture"), 0);
        OGLES.glActiveTexture(OGLES.GL_TEXTURE0);
        texture.bind();
        boolean drawn = drawBound(program, null, scaleX, scaleY, positionX, positionY, null);
        // The arrays enabled by attributes() are turned off again so they do not stay enabled for
        // later draws.
        QuadImage.disableAttributes(attributes);
        return drawn;
    }

    /**
     * The texture over the whole target.
     */
    public boolean draw(TextureInstance texture) {
        // Centred at 0.5, 0.5 with scale 1, the rect spans the full 0..1 range on both axes.
        return draw(texture, 1, 1, 0.5f, 0.5f);
    }

    private boolean drawBound(int program, ColorINT color, float scaleX, float scaleY, float positionX, float positionY, Quaternion rotation) {
        // With no color the uniform is set to 1, 1, 1, 1.
        int colorHandle = OGLES.glGetUniformLocation(program, "diffuseColor");
        if (color != null)
            OGLES.glUniform4f(colorHandle, color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha());
        else
            OGLES.glUniform4f(colorHandle, 1, 1, 1, 1);

        OGLES.glUniformMatrix4fv(OGLES.glGetUniformLocation(program, "uMMatrix"), 1, false,
                QuadImage.getModelMatrix(scaleX, scaleY, positionX, positionY, rotation, 0), 0);
        // Indices are read from the client-side IntBuffer as unsigned ints.
        OGLES.glDrawElements(OGLES.GL_TRIANGLES, triangleCount * 3, OGLES.GL_UNSIGNED_INT, triangles);
        return true;
    }
}
