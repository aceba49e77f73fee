/*
 * Pools square frame buffers for shadow maps within one draw cycle. A cycle opens with beginDraw
 * and closes with endDraw, and requestBufferOf may only be called in between. Each pooled buffer
 * serves up to four requests of its resolution per cycle, and each request gets the buffer plus a
 * slot index from 0 to 3. At endDraw, one buffer left unused that cycle is kept as a spare and any
 * further unused ones are deleted.
 */
package com.valrerix.engine.Engines.Graphics.PostRenderers.Default;

import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.util.ArrayList;
import java.util.List;

public class ShadowMapController {
    private static final int MAX_USES_PER_BUFFER = 4;

    private final List<Buffer> buffers = new ArrayList<>();
    private final List<Buffer> deleteBuffers = new ArrayList<>();

    private TextureManager textureManager;
    private int screenW;
    private int screenH;
    private boolean started = false;

    public void beginDraw(TextureManager textureManager, int screenW, int screenH) {
        if (started) {
            throw new RuntimeException("cant begin, because it already running, did you call endDraw()?");
        }

        this.textureManager = textureManager;
        this.screenW = screenW;
        this.screenH = screenH;
        // Counts restart every cycle, so slot reuse and the cleanup in endDraw reflect only
        // requests made since this call.
        for (int i = 0; i < buffers.size(); i++) buffers.get(i).bindCount = 0;
        started = true;
    }

    public void endDraw() {
        if (!started) {
            throw new RuntimeException("cant end, because its not running, did you call beginDraw()?");
        }

        textureManager = null;

        int bufferWarnings = 0;
        for (int i = 0; i < buffers.size(); i++) {
            Buffer buffer = buffers.get(i);
            if (buffer.bindCount <= 0) {
                // The first unused buffer only bumps the counter and survives, and each later
                // unused one is deleted. Example: buffers with counts 2, 0, 0 keep the first two
                // and delete the third.
                if (bufferWarnings > 0) {
                    deleteBuffers.add(buffer);
                    buffer.fb.delete();
                }
                bufferWarnings++;
            }
        }

        // Removal waits until after the indexed loop so no entry is skipped while iterating.
        buffers.removeAll(deleteBuffers);
        deleteBuffers.clear();
        started = false;
    }

    public Request requestBufferOf(int resolution, Request previousRequest) {
        if (!started) {
            throw new RuntimeException("cant because its not running, did you call beginDraw()?");
        }

        //Try get already created buffer
        for (int i = 0; i < buffers.size(); i++) {
            Buffer buffer = buffers.get(i);
            if (buffer.resolution == resolution && buffer.bindCount < MAX_USES_PER_BUFFER) {
                // The caller's Request is filled in and returned, so no new object is allocated.
                previousRequest.fb = buffer.fb;
                previousRequest.index = buffer.bindCount;
                buffer.bindCount++;
                return previousRequest;
            }
        }

        //Not found
        Buffer buffer = addBuffer(resolution);
        previousRequest.fb = buffer.fb;
        previousRequest.index = buffer.bindCount;
        buffer.bindCount++;
        return previousRequest;
    }

    private Buffer addBuffer(int resolution) {
        Buffer buffer = new Buffer();
        buffer.resolution = resolution;
        buffers.add(buffer);

        buffer.fb = new FrameBuffer(resolution, resolution, 100, 1);
        // The new buffer is cleared to transparent black with depth and flagged clear. It is then
        // unbound back to the screen size saved in beginDraw.
        buffer.fb.bind(resolution, resolution, 100);
        OGLES.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        OGLES.glClear(OGLES.GL_COLOR_BUFFER_BIT | OGLES.GL_DEPTH_BUFFER_BIT);
        buffer.fb.isClear = true;
        buffer.fb.unbind(screenW, screenH);
        return buffer;
    }

    public static class Request {
        FrameBuffer fb;
        int index;
    }

    static class Buffer {
        FrameBuffer fb;
        int resolution;
        int bindCount;
    }
}
