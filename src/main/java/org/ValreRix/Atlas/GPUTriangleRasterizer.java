/*
 * Rasterizes meshes into a texture atlas on the GPU in three phases that the caller drives in
 * order. begin builds the atlas shader, then binds and clears an off-screen frame buffer the size
 * of the output adapter. execute draws one mesh per call with its material's albedo. finish reads
 * the frame buffer back and copies the drawn pixels into the output. The shader, frame buffer, gl
 * wrapper and size fields set in begin are shared by the later phases, and the listener's
 * stepFinish runs at the end of each phase.
 */
package org.ValreRix.Atlas;

import JAVARuntime.OGLES;
import JAVARuntime.OGLES3;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.FastTextureAdapter;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.CompileErrorListener;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.ShaderErrorListener;

import java.nio.ByteBuffer;

public class GPUTriangleRasterizer {
    private FastTextureAdapter output;
    private int width, height;
    private FrameBuffer frameBuffer;

    private Shader shader;

    private OGLES gl;
    private Listener listener;

    public void begin(FastTextureAdapter output, Listener listener) {
        log("GPU Atlas painter init");

        this.listener = listener;
        this.output = output;
        width = output.getWidth();
        height = output.getHeight();

        // Both shader sources are loaded as text assets, and their [highp] placeholder is replaced
        // with the engine's precision setting before compiling.
        String vertexCode = Core.classExporter.loadJson("@@ASSET@@/Engine/Atlas/RasterizeAtlasVertex");
        String fragmentCode = Core.classExporter.loadJson("@@ASSET@@/Engine/Atlas/RasterizeAtlasFragment");

        vertexCode = vertexCode.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
        fragmentCode = fragmentCode.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);

        Shader.Builder builder = new Shader.Builder();
        builder.createProgram();

        builder.setVertexCode(vertexCode);
        builder.setFragmentCode(fragmentCode);

        // Compile and link errors are only written to the log, and the build carries on with
        // whatever shader create returns.
        builder.compileVertex(new CompileErrorListener() {
            @Override
            public void onError(String programError) {
                log("Vertex: " + programError);
            }
        });
        builder.compileFragment(new CompileErrorListener() {
            @Override
            public void onError(String programError) {
                log("Fragment: " + programError);
            }
        });

        shader = builder.create(new ShaderErrorListener() {
            @Override
            public void onError(String programError, String shaderError) {
                log("programError: " + programError);
                log("shaderError: " + shaderError);
            }
        });

        log("Shader build success");
        frameBuffer = new FrameBuffer(width, height);

        frameBuffer.bind(); // Liga o buffer de imagem corretamente

        gl = new OGLES3(null);
        gl.setIgnoreAttributeException(true);

        // Clearing to fully transparent black leaves alpha 0 on every texel that no triangle
        // covers, and finish relies on that to skip those texels.
        gl.clearColor(.0f, .0f, .0f, .0f);
        gl.clearColorDepthBuffer();

        gl.clearColor(.0f, .0f, .0f, .0f);

        // Culling is disabled so triangles of either winding are drawn, and finish turns it back
        // on.
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glDisable(GLES20.GL_CULL_FACE);

        listener.stepFinish();
    }

    /**
     * Draws one mesh into the bound frame buffer with the atlas UVs, the mesh's previous UVs, its
     * positions and its normals as vertex attributes, then releases the shader; it must run after
     * begin and before finish.
     */
    public void execute(AtlasVertex atlasVertex, Material material) {
        gl.withShader(shader.toJAVARuntime());
        bindMaterial(material, gl);

        gl.attributeVector2("atlasUV", atlasVertex.getAtlasUV().getBuffer().toJAVARuntime());
        gl.attributeVector2("vertexUV", atlasVertex.getOldUV().getBuffer().toJAVARuntime());

        gl.attributeVector3("vertexVertice", atlasVertex.getVertices().getBuffer().toJAVARuntime());
        gl.attributeVector3("vertexNormal", atlasVertex.getNormals().getBuffer().toJAVARuntime());

        gl.drawTriangles(atlasVertex.getTriangles().buffer.toJAVARuntime());

        gl.releaseShader();

        listener.stepFinish();
    }

    /**
     * The albedo comes from the material's albedo file path, or is the engine's white texture when
     * there is no material, no path, or loading throws; tilling and offset start as new Vector2(1)
     * and new Vector2() and take the material's values whenever a material is given.
     */
    private void bindMaterial(Material material, OGLES gl) {
        TextureInstance texture = null;

        Vector2 tilling = new Vector2(1);
        Vector2 offset = new Vector2();

        float uvSize = 1;
        boolean useWorldUV = false;

        if (material != null) {
            String path = material.findTextureFile("albedo");
            if (path != null && !path.isEmpty()) {
                try {
                    texture = new FileTexture(path, new TextureConfig(true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            tilling.set(material.findVector2("albedoTilling"));
            offset.set(material.findVector2("albedoOffset"));
        }

        if (texture == null)
            texture = TextureManager.whiteTexture;

        gl.uniformVector("u_albedoTilling", tilling.toJAVARuntime());
        gl.uniformVector("u_albedoOffset", offset.toJAVARuntime());

        gl.uniformTexture("albedo", texture.toJAVARuntime());

        // useWorldUV is never changed above, so these two uniforms are always sent as 0 and 1.
        gl.uniformFloat("useWorldUV", useWorldUV ? 1 : 0);
        gl.uniformFloat("u_uvSize", uvSize);
    }

    /**
     * Reads width*height*4 RGBA bytes (1,048,576 for 512 by 512) into an ARGB_8888 bitmap and
     * copies only pixels with alpha above 0 into the output, so existing output stays where
     * nothing was drawn; then it re-enables culling and unbinds and deletes the frame buffer.
     */
    public void finish() {
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);

        ColorINT c = new ColorINT();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                c.set(bmp.getPixel(x, y));

                if (c.getFAlpha() > .0f)
                    output.set(x, y, c);
            }
        }

        bmp.recycle();
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glEnable(GLES20.GL_CULL_FACE);

        frameBuffer.unbind();
        frameBuffer.delete(true);
        listener.stepFinish();
    }

    private void log(String s) {
        Log.d("GPUAtlasDrawer", s);
    }

    public interface Listener {
        void stepFinish();
    }
}
