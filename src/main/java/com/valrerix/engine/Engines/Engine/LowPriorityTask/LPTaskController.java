package com.valrerix.engine.Engines.Engine.LowPriorityTask;

import com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Engine.Texture.Data.HeapTexture;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the engine's low-priority bookkeeping (the lpUpdate passes that queue released shaders,
 * batchers and heap textures for deletion) off the render thread. update() starts a pass when none is running, so at
 * most one pass runs at a time.
 */
public class LPTaskController {

    private static final AtomicBoolean running = new AtomicBoolean(false);

    private static final Runnable pass = new Runnable() {
        @Override
        public void run() {
            try {
                Shader.lpUpdate();
                NativeBatcher.lpUpdate();
                HeapTexture.lpUpdate();
            } finally {
                running.set(false);
            }
        }
    };

    public static void update() {
        if (running.compareAndSet(false, true)) {
            HyperThread.execute(pass);
        }
    }

    /**
     * A pass still running finishes on its own; the next update starts a fresh one.
     */
    public static void lostContext() {
    }
}
