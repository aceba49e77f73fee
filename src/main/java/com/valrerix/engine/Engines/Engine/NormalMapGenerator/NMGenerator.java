/*
 * Generates normal maps one texture at a time. Static enqueue and handle add jobs to a shared
 * synchronized queue. Each update call with a large enough delta takes the head job, renders it
 * through a full-screen-quad shader into an offscreen buffer, saves the result beside the texture
 * as a .nm file and calls the job's listener. An editor task shows progress until the queue
 * drains, and then the buffer is deleted. Project swaps and lostContext empty the queue and reopen
 * the handle gate.
 */
package com.valrerix.engine.Engines.Engine.NormalMapGenerator;

import JAVARuntime.Texture;

import com.valrerix.engine.Activities.Editor.Tasks.Callbacks;
import com.valrerix.engine.Activities.Editor.Tasks.EditorTask;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NMGenerator {

    /**
     * Shared by all instances and the static entry points; single list calls are synchronized, and
     * the swap listener also locks it so clearing and reopening the gate happen together.
     */
    private static final List<GenQueue> queue = Collections.synchronizedList(new ArrayList<GenQueue>());

    private FSQ fsq = null;
    /**
     * Created at the first job's texture size, reused for later jobs, and deleted once the queue
     * is found empty.
     */
    private FrameBuffer frameBuffer;
    private EditorTask editorTask;
    private int maxCountRegistered = -1;

    static {
        // Registered once when the class loads; on a project swap, jobs queued for the previous
        // project are discarded.
        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                synchronized (queue) {
                    queue.clear();
                    nmGenEnqueued = false;
                }
            }
        });
    }

    public void update(int delta) {
        // Handles at most one job per call, and short frames skip everything, including the
        // empty-queue cleanup.
        if (delta < 10) return;

        if (!queue.isEmpty()) {
            // Refresh reports the remaining count; on finding the queue empty it swaps in a
            // finished callback, schedules destruction and detaches, so the next batch gets a new
            // task.
            if (editorTask == null) {
                editorTask = new EditorTask(new Callbacks() {
                    @Override
                    public String refresh() {
                        if (queue.size() == 0) {
                            if(editorTask != null) {
                                editorTask.callbacks = new Callbacks() {
                                    @Override
                                    public String refresh() {
                                        return "NormalMaps finished";
                                    }

                                    public void onDestroy() {
                                        maxCountRegistered = -1;
                                        editorTask = null;
                                    }
                                };
                                editorTask.setDestroyTime(1);
                                editorTask = null;
                            }
                        }
                        return "NormalMaps -" + queue.size();
                    }

                    public void onDestroy() {
                        maxCountRegistered = -1;
                        editorTask = null;
                    }
                });

            }
            // The head stays queued until processing ends, so enqueue keeps rejecting a duplicate
            // of the job in progress.
            GenQueue item = queue.get(0);

            // A null or non-renderable texture is dropped without calling its listener, so the
            // handle gate is reopened here instead.
            if (item.texture != null && item.texture.isRenderable()) {
                // The texture path inside the loaded project folder with doubled slashes
                // collapsed, e.g. project /p/ and texture tex.png give /p/tex.png.nm.
                File enm = new File((ProjectController.getLoadedProjectLocation(Main.getContext()) + "/" + item.texture.getFile() + ".nm").replace("//","/"));

                // An existing .nm file is reused; generation happens only when it is missing.
                if (!enm.exists()) {
                    draw(item.texture);
                    frameBuffer.saveToFile(ProjectController.getLoadedProjectLocation(Main.getContext()) + "/" + item.texture.getFile() + ".nm");
                    // A .nm texture already known to the manager but not renderable is reloaded so
                    // the new file is picked up.
                    FileTexture texture = TextureManager.exists(item.texture.getFile() + ".nm");
                    if(texture!=null&&!texture.isRenderable()) texture.reloadImmediate();
                } else {
                    FileTexture texture = TextureManager.exists(item.texture.getFile() + ".nm");
                    if(texture!=null&&!texture.isRenderable()) texture.reloadImmediate();
                }

                item.genQueueListener.onFinish(item.userData,item.texture, item.texture.getFile() + ".nm");
            } else {
                nmGenEnqueued = false;
            }
            queue.remove(item);
        } else {
            // Queue empty: the buffer is freed, so the next batch allocates one sized to its first
            // texture.
            if (frameBuffer != null) {
                frameBuffer.delete();
                frameBuffer = null;
            }
            if (editorTask != null) {
                editorTask.callbacks = new Callbacks() {
                    @Override
                    public String refresh() {
                        return "NormalMaps finished";
                    }

                    public void onDestroy() {
                        maxCountRegistered = -1;
                        editorTask = null;
                    }
                };
                editorTask.setDestroyTime(1);
                editorTask = null;
            }
        }
    }

    /**
     * Renders the texture through the nmgen shader into frameBuffer, from which update saves it
     * with saveToFile.
     */
    private void draw(FileTexture fileTexture) {
        if (frameBuffer == null) frameBuffer = new FrameBuffer(fileTexture.getWidth(), fileTexture.getHeight());
        frameBuffer.bind(fileTexture.getWidth(), fileTexture.getHeight(), 100);
        // Only depth is cleared.
        OGLES.glClear(OGLES.GL_DEPTH_BUFFER_BIT);
        if (fsq == null) {
            fsq = new FSQ();
            fsq.load("Engine/Primitives/Models/fsq.obj", "Engine/FSQPos/nmgen");
        }
        int fsqProgram = fsq.getProgram();
        OGLES.glUseProgram(fsqProgram);
        // Only dimensions depends on the texture; the other uniforms are fixed constants.
        OGLES.glUniform2f(OGLES.glGetUniformLocation(fsqProgram, "dimensions"), fileTexture.getWidth(), fileTexture.getHeight());
        OGLES.glUniform1f(OGLES.glGetUniformLocation(fsqProgram, "bias"), 80);
        OGLES.glUniform1f(OGLES.glGetUniformLocation(fsqProgram, "invertR"), -1.0f);
        OGLES.glUniform1f(OGLES.glGetUniformLocation(fsqProgram, "invertG"), -1.0f);
        // Blending is off so shader output replaces buffer contents; it is turned back on after
        // unbinding with the screen size.
        OGLES.glDisable(OGLES.GL_BLEND);
        fsq.draw(fileTexture);
        frameBuffer.unbind(GraphicsEngine.width, GraphicsEngine.height);
        OGLES.glEnable(OGLES.GL_BLEND);
    }

    /**
     * Skips a job already queued or one whose texture is the same instance as a queued job's, so a
     * texture is not queued twice.
     */
    public static void enqueue(GenQueue genQueue) {
        if (queue.contains(genQueue)) return;
        for (int a = 0; a < queue.size(); a++) {
            if (queue.get(a).texture == genQueue.texture) return;
        }
        queue.add(genQueue);
    }

    /**
     * While a job from handle is pending, further handle calls are ignored until that job's
     * listener fires or the job is dropped.
     */
    private static boolean nmGenEnqueued = false;

    public static void handle(Texture texture, Texture normalMap, GenQueueListener listener) {
        if (nmGenEnqueued) return;

        boolean genNormalMap = normalMap == null;
        if (normalMap != null) {
            if (normalMap.instance instanceof FileTexture && ((FileTexture) normalMap.instance).getFile().endsWith(".nm") && normalMap.instance.isEngineDefault()) {
                genNormalMap = true;
            }
        }

        if (genNormalMap) {
            if (texture.instance instanceof FileTexture) {
                FileTexture fileTexture = (FileTexture) texture.instance;
                if (!texture.instance.isEngineDefault()) {
                    if (fileTexture.isRenderable()) {
                        if (!fileTexture.getFile().contains("@@ASSET@@")) {
                            // The gate closes before enqueue and is reopened by the wrapped
                            // listener, by update dropping the job, by lostContext or by a project
                            // swap.
                            nmGenEnqueued = true;
                            enqueue(new GenQueue(fileTexture, new GenQueueListener() {
                                @Override
                                public void onFinish(Object userData, TextureInstance normalMap, String normalMapPath) {
                                    listener.onFinish(userData, normalMap, normalMapPath);
                                    nmGenEnqueued = false;
                                }
                            }));
                        }
                    }
                }

            }
        }
    }

    /**
     * Discards every pending job and reopens the handle gate.
     */
    public static void lostContext() {
        nmGenEnqueued = false;
        queue.clear();
    }
}
