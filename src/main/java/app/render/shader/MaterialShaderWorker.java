/*
 * Drives a MaterialShader through its lifecycle from the frame callbacks, handing a lazily built
 * Task to TaskRunner whenever a shader is bound. The first pre-render runs start and later ones
 * run preRender. The scene callback stores the camera, vertexes and lights that the render task
 * reads.
 */
package app.render.shader;

import runner.TaskRunner;

import app.mesh.Task;

import JAVARuntime.Camera;
import JAVARuntime.Light;
import JAVARuntime.MSRenderData;
import JAVARuntime.MaterialShader;
import JAVARuntime.RenderableVertex;

import java.util.List;

public class MaterialShaderWorker extends ShaderWorker<MaterialShader> {
    /**
     * Each task is built once by its getter and reused on every later frame.
     */
    transient public Task startTask;
    transient public Task preRenderTask;
    transient public Task renderTask;
    transient public Task postRenderTask;
    /**
     * Stays false until the first pre-render with a bound shader, and it decides between start and
     * preRender.
     */
    public boolean started;
    public Camera camera;
    /**
     * One instance is reused across frames, and onRenderScene overwrites its vertexes and lights
     * before each render task.
     */
    public final MSRenderData renderData = new MSRenderData(null);

    @Override
    public void onPostRender() {
        if (getShader() != null) {
            TaskRunner.execute(getPostRenderTask());
        }
    }

    @Override
    public void onPreRender() {
        if (getShader() != null) {
            // With a shader bound on frames 1, 2 and 3, frame 1 runs start and frames 2 and 3 run
            // preRender, so preRender never runs on the first frame.
            if (!started) {
                TaskRunner.execute(getStartTask());
                started = true;
            } else {
                TaskRunner.execute(getPreRenderTask());
            }
        }
    }

    @Override
    public void onRenderScene(com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera runtimeCamera, List<RenderableVertex> vertexes, List<Light> runtimeLights, List<com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light> lights, List<com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light> extraLights) {
        // The camera is converted even when no shader is bound.
        camera = (Camera) runtimeCamera.toRuntime();
        if (getShader() != null) {
            renderData.vertexes = vertexes;
            renderData.lights = runtimeLights;

            TaskRunner.execute(getRenderTask());
        }
    }

    public Task getPreRenderTask() {
        if (preRenderTask == null) {
            preRenderTask = new Task() {
                @Override
                public void run() {
                    // The shader field is read when the task runs, so the cached task uses
                    // whatever shader is bound at that moment.
                    shader.preRender(getRenderer());
                }
            };
        }
        return preRenderTask;
    }

    public Task getRenderTask() {
        if (renderTask == null) {
            renderTask = new Task() {
                @Override
                public void run() {
                    shader.render(
                            getRenderer(),
                            camera,
                            renderData);
                }
            };
        }
        return renderTask;
    }

    public Task getPostRenderTask() {
        if (postRenderTask == null) {
            postRenderTask = new Task() {
                @Override
                public void run() {
                    shader.posRender(getRenderer());
                }
            };
        }
        return postRenderTask;
    }

    public Task getStartTask() {
        if (startTask == null) {
            startTask = new Task() {
                @Override
                public void run() {
                    shader.start();
                }
            };
        }
        return startTask;
    }

}
