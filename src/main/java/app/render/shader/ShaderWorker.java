/*
 * Holds a bound shader with its class and OGLES renderer, and gives empty frame callbacks for
 * subclasses to override. bindShader sets all three fields and links the shader back to this
 * worker.
 */
package app.render.shader;

import JAVARuntime.CustomShader;
import JAVARuntime.OGLES;
import JAVARuntime.RenderableVertex;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;

import java.util.List;

public class ShaderWorker<T extends CustomShader> {
    public T shader;
    public Class shaderClass;
    public OGLES renderer;

    public Class getShaderClass() {
        return shaderClass;
    }

    public OGLES getRenderer() {
        return renderer;
    }

    public void onPostRender() {
    }

    public void onPreRender() {
    }

    public void onRenderScene(Camera runtimeCamera,
                              List<RenderableVertex> vertexes,
                              List<JAVARuntime.Light> runtimeLights,
                              List<Light> lights,
                              List<Light> extraLights) {
    }

    public void onRender(Camera runtimeCamera,
                         List<RenderableVertex> vertexes,
                         com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light light) {
    }

    public void bindShader(T shader, Class clazz, OGLES renderer) {
        this.shader = shader;
        this.shaderClass = clazz;
        this.renderer = renderer;

        // This runs after the fields are assigned, so the shader is handed a fully bound worker.
        shader.setCustomShaderWorker(this);
    }

    /**
     * The cast is unchecked because the caller chooses T, so a wrong type only fails where the
     * result is used.
     */
    public <T extends CustomShader> T getShader() {
        return (T) shader;
    }
}
