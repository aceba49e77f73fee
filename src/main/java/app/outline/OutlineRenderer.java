/*
 * Draws coloured outlines around registered meshes in a separate GL pass, with all state held in
 * static fields. Each OutlinedMesh registers itself weakly on construction, so the registry never
 * keeps a mesh alive. setShader or useDefaultShader picks the renderer and loads the outline
 * program once. renderWithShader first checks whether any mesh would be drawn. It then binds the
 * program and uploads the projection, draws each qualifying mesh with its own matrices, and
 * releases the program in endDraw. update and unregister prune the registry, and disableAll
 * switches every live mesh off without unregistering it.
 */
package app.outline;

import app.opengl.GlRendererBase;

import app.shader.ShaderProgram;

import app.gl.GlCalls;

import app.assets.AssetLoader;

import com.valrerix.engine.Core.Core;

import app.collections.ObjectList;

import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;

import android.content.Context;
import android.util.Log;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.lang.ref.WeakReference;

public class OutlineRenderer {
    public static final boolean debug = false;

    /**
     * Holds a mesh weakly; get returns null once the mesh has been garbage collected, so callers
     * must check before use.
     */
    public static class OutlineRef {
        public final WeakReference<OutlinedMesh> reference;

        public OutlineRef(OutlinedMesh mesh) {
            reference = new WeakReference<>(mesh);
        }

        public OutlinedMesh get() {
            return reference.get();
        }

        public boolean isAlive() {
            return reference.get() != null;
        }
    }

    public static final String vertexShaderPath = "Engine/UtilsShaders/Outline/ogl2/vertex.vshader";
    public static final String fragmentShaderPath = "Engine/UtilsShaders/Outline/ogl2/fragment.fshader";



    /**
     * Can hold dead references between calls to update, which is why every loop over it
     * null-checks the referenced mesh.
     */
    public static final ObjectList<OutlineRef> outlines = new ObjectList<>();

    /**
     * Stays null until loadProgram runs; while it is null, prepareShader refuses to bind and no
     * outline is drawn.
     */
    public static ShaderProgram program = null;
    /**
     * Renderer used by every draw call; setShader replaces it, and so does each call to
     * renderWithShader.
     */
    public static GlRendererBase shader;

    public static final float[] tmpMatrix = new float[16];
    public static GlRendererBase defaultShader = null;

    /**
     * Set by the first prepareShader of a pass and cleared by endDraw, so the program is bound
     * once per pass, not once per mesh.
     */
    public static boolean prepared = false;

    public static void logMessage(String mensagem) {
        Log.d("OutlineRenderer", mensagem);
    }


    /**
     * The null check makes repeat calls free, so the program is read from assets and compiled only
     * once per process.
     */
    public static void loadProgram() {
        if (program != null) return;

        final Context c = Core.getContext();

        ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();
        builder.createProgram();
        builder.setVertexSource(AssetLoader.readText("@@ASSET@@" + vertexShaderPath, c));
        builder.setFragmentSource(AssetLoader.readText("@@ASSET@@" + fragmentShaderPath, c));

        builder.compileVertex();
        builder.compileFragment();

        program = builder.build();

        logMessage("Wireframe loaded using OpenGL2");
    }

    public static void register(OutlinedMesh outlined) {
        outlines.add(new OutlineRef(outlined));
    }

    /**
     * Binding happens only on the first call of a pass; later calls before endDraw skip straight
     * to the result.
     */
    public static boolean prepareShader(GlRendererBase shader) {
        if (!prepared) {
            if (program == null) {
                return false;
            }
            shader.useProgram(program.getShader());
            prepared = true;
        }
        return shader != null;
    }

    /**
     * The projection is uploaded once per pass because every outline drawn in the pass shares it.
     */
    public static boolean setProjection(float[] projection) {
        shader.setActive(true);
        if (prepareShader(shader)) {
            shader.uniformMatrix4("u_PMatrix", projection);
            return true;
        }
        return false;
    }

    /**
     * Skips meshes without a vertex or index buffer. Blending depends on alpha: 0.5 turns blending
     * on, while 1.0 turns it off.
     */
    public static void drawOutline(Camera obj, Vertex vertex, ColorINT color, float[] V, float[] M, float scall) {
        NativeFloatBuffer verticeBuffer = vertex.getVertexBuffer();
        NativeIntBuffer indexBuffer = vertex.getIndexBuffer();

        if (verticeBuffer == null || indexBuffer == null) return;

        if (color.getAlphaFloat() < 1) {
            shader.enableBlend();
            shader.setBlendFunc();
        } else {
            shader.disableBlend();
        }

        // The mesh centre and scale go to the shader as separate uniforms alongside the view and
        // model matrices.
        shader.uniform3f("vertexCenter", vertex.getCenter().getX(), vertex.getCenter().getY(), vertex.getCenter().getZ());

        shader.uniformMatrix4("u_VMatrix", V);
        shader.uniformMatrix4("u_MMatrix", M);

        shader.vertexAttribute("a_position", verticeBuffer.getFloatBuffer());

        shader.uniform1f("scale", scall);
        shader.uniformColor("u_color", color.getRuntimeColor());

        // 1028 = GL_FRONT, 1029 = GL_BACK
        GlCalls.cullFace(1028);
        // Drawn with front faces culled so only the back faces appear; culling is set back to back
        // faces right after.
        shader.drawElements(indexBuffer.getIntBuffer());
        GlCalls.cullFace(1029);

        // Blending is switched off after each draw, so the next mesh or later rendering never
        // inherits this mesh's blend state.
        shader.disableBlend();
    }

    /**
     * Releases the program only if this pass bound it, and clears the flag so the next pass binds
     * again.
     */
    public static void endDraw() {
        if (prepared) {
            prepared = false;
            shader.releaseProgram();
        }
    }

    /**
     * A profiler section is opened only when the hooks are enabled; otherwise null is handed to
     * attachStore.
     */
    public static void update() {
        ProfilerSection section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Outline update") : null;

        for (int i = 0; i < outlines.size(); i++) {
            final OutlineRef ref = outlines.get(i);
            if (!ref.isAlive()) {
                outlines.remove(ref);
            }
        }

        SaveGameHooks.attachStore(section);
    }

    /**
     * All four checks must pass. A mesh with no camera set accepts any camera, and a mesh without
     * a vertex is never drawn.
     */
    public static boolean shouldDraw(OutlinedMesh outlined, Camera camera) {
        if (!outlined.isEnabled()) return false;
        if (!outlined.acceptsCamera(camera)) return false;
        if (!camera.isOutlineVisible(outlined)) return false;
        return outlined.getVertex() != null;
    }

    /**
     * The first loop only probes for a drawable mesh, so the program is never bound when the pass
     * would draw nothing.
     */
    public static void renderWithShader(GlRendererBase shader, Camera camera, float[] P, float[] V) {
        OutlineRenderer.shader = shader;

        boolean any = false;

        for (int i = 0; i < outlines.size(); i++) {
            OutlineRef ref = outlines.get(i);
            OutlinedMesh outlined = ref.get();
            if (outlined != null) {
                if (shouldDraw(outlined, camera)) {
                    any = true;
                    break;
                }
            }
        }
        if (!any) return;

        // setProjection fails when no program has been loaded; the pass then prints a message and
        // draws nothing.
        if (setProjection(P)) {
            // The finally block releases the program even if a draw throws, so the prepared flag
            // cannot stay set into the next pass.
            try {
                for (int i = 0; i < outlines.size(); i++) {
                    OutlineRef ref = outlines.get(i);
                    OutlinedMesh outlined = ref.get();
                    if (outlined != null) {
                        if (shouldDraw(outlined, camera)) {
                            drawOutline(camera, outlined.getVertex(), outlined.getColor(), V, outlined.getMatrix(), outlined.getScale());
                        }
                    }
                }
            } finally {
                endDraw();
            }
        } else {
            System.out.println("Outline shader is not supported");
        }
    }

    /**
     * Uses whatever renderer the shader field holds, which is the one from the last setShader or
     * renderWithShader call.
     */
    public static void renderWithDefaultShader(Camera camera, float[] P, float[] V) {
        renderWithShader(shader, camera, P, V);
    }

    public static void setShader(GlRendererBase shader) {
        OutlineRenderer.shader = shader;
        loadProgram();
    }

    /**
     * The default renderer is created once, on first use, and reused after that.
     */
    public static void useDefaultShader() {
        if (defaultShader == null) {
            defaultShader = new GlRendererBase();
        }
        setShader(defaultShader);
    }

    /**
     * Removes every reference to the mesh, so duplicate registrations all go. After each removal
     * it steps back one index so that position is examined again.
     */
    public static void unregister(OutlinedMesh outlined) {
        synchronized (outlines) {
            for (int i = 0; i < outlines.size(); i++) {
                OutlineRef ref = outlines.get(i);
                if (ref.isAlive()) {
                    if (ref.get() == outlined) {
                        outlines.remove(ref);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Meshes stay registered, so calling enable on one makes it drawable again.
     */
    public static void disableAll() {
        for (int i = 0; i < outlines.size(); i++) {
            OutlineRef ref = outlines.get(i);
            OutlinedMesh outlined = ref.get();
            if (outlined != null) {
                outlined.disable();
            }
        }
    }
}
