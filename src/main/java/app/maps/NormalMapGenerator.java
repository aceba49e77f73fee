/*
 * Renders normal maps from textures with a full-screen-quad shader into an offscreen render
 * target, then saves them as PNG files in the compiled assets directory. Requests wait in a shared
 * static list. Each processNext call takes the oldest request, renders and saves it, loads any
 * registered texture of that name, notifies the callback, then removes it. The shader and render
 * target are created lazily on first render. The target is released once the queue is empty, while
 * the shader is kept.
 */
package app.maps;

import app.assets.CompiledAssets;
import com.valrerix.engine.Core.Core;
import app.lanmerix.FullScreenQuadRenderer;
import app.gl.GlCalls;
import app.io.FileUtils;
import app.textureregistry.DefaultTextures;
import app.texture.NamedResource;
import app.world.DisplayUtils;
import render.framebuffer.RenderTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NormalMapGenerator {
    /**
     * Created on the first render and reused for every later one.
     */
    public FullScreenQuadRenderer shader = null;
    public RenderTarget renderer;
    /**
     * Shared by all instances. enqueue and processNext lock on the list itself, so a check
     * followed by an add, or a read followed by a remove, is not interleaved with other locked
     * access.
     */
    public static final List<MapRequest> pending = Collections.synchronizedList(new ArrayList<MapRequest>());
    public int pendingIndex = -1;

    public static void enqueue(MapRequest request) {
        synchronized (pending) {
            // A request is rejected if it is already queued, or if a queued request refers to the
            // same texture object (compared by reference), so enqueue never adds a second request
            // for one texture.
            if (pending.contains(request)) {
                return;
            }

            for (int i = 0; i < pending.size(); i++) {
                if (pending.get(i).texture == request.texture) {
                    return;
                }
            }

            pending.add(request);
        }
    }

    public static void clearPending() {
        pending.clear();
    }

    /**
     * The target is allocated at the resource's dimensions on every call, so one target serves
     * textures of different sizes.
     */
    public final void render(NamedResource resource, float bias) {
        if (renderer == null) {
            renderer = new RenderTarget(resource.getWidth(), resource.getHeight());
        }
        renderer.allocate(resource.getWidth(), resource.getHeight(), 100);

        // depth buffer bit
        GlCalls.clear(256);

        if (shader == null) {
            shader = new FullScreenQuadRenderer();
            shader.loadMeshNamed("Engine/Primitives/Models/fsq.obj", "FSQPos/nmgen");
        }

        int pid = shader.getProgramHandle();

        GlCalls.useProgram(pid);
        GlCalls.setUniform2f(GlCalls.getUniformLocation(pid, "dimensions"), resource.getWidth(), resource.getHeight());
        GlCalls.setUniform1f(GlCalls.getUniformLocation(pid, "bias"), bias);
        GlCalls.setUniform1f(GlCalls.getUniformLocation(pid, "invertR"), -1.0f);
        GlCalls.setUniform1f(GlCalls.getUniformLocation(pid, "invertG"), -1.0f);

        GlCalls.beginPass();

        shader.draw(resource);

        renderer.updateTime(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        GlCalls.endPass();
    }

    public final void renderRequest(MapRequest request) {
        render(request.texture, request.bias);
    }

    /**
     * Returns false without rendering when the resource is null or not loaded; otherwise it
     * returns true after saving.
     */
    public boolean renderToFile(NamedResource resource, String outputName, float bias) {
        if (resource == null || !resource.isLoaded()) {
            return false;
        }

        render(resource, bias);

        renderer.saveToFile(CompiledAssets.compiledPath(Core.getContext()) + "/" + outputName);

        // If the output name is registered as a default texture that is not yet loaded, it is
        // loaded so the new file is read in.
        NamedResource registry = DefaultTextures.find(outputName);
        if (registry != null && !registry.isLoaded()) {
            registry.load();
        }

        return true;
    }

    /**
     * Does nothing while frame is below 10. Each call handles at most one request, the one at the
     * head of the queue.
     */
    public void processNext(int frame) {
        if (frame < 10) {
            return;
        }

        if (!pending.isEmpty()) {
            MapRequest request = null;

            synchronized (pending) {
                request = pending.get(0);
            }

            // A request whose texture is null or not loaded is still removed below, with no
            // rendering and no callback, so it is not retried.
            if (request.texture != null && request.texture.isLoaded()) {
                FileUtils.prepare(request.texture.getPath(), true);
                String outputName = FileUtils.getBaseName(request.texture.getPath()) + "_normalmap" + ".png";

                renderRequest(request);
                renderer.saveToFile(CompiledAssets.compiledPath(Core.getContext()) + "/" + outputName);
                NamedResource registry = DefaultTextures.find(outputName);
                if (registry != null && !registry.isLoaded()) {
                    registry.load();
                }

                request.callback.onMapReady(request.owner, request.texture, outputName);
            }

            synchronized (pending) {
                // Removal is by the request object taken above rather than by index, so requests
                // added in the meantime stay queued.
                pending.remove(request);
            }

        } else {
            // An empty queue frees the render target; render creates a new one for the next
            // request.
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        }
    }
}
