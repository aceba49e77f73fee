/*
 * Wraps a scripted CustomShader for one material. It finds the shader by shaderName, links it back
 * to this object and to the material's runtime material, and picks a ShaderWorker that draws with
 * it. Every render method calls attachMaterial first, so a missing shader is looked up again on
 * each pass until loading succeeds. Callers read and write the shader's parameters by reflection
 * over fields, which only a successful loadShader fills. global_variables carries parameter values
 * through serialization via collectGlobalVariables and fillGlobalVariables, while the OGLES
 * wrapper is picked from the device's GL version the first time it is needed.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import app.engine.EngineHub;

import F2.NameNormalizer;

import H2.IntersectionTests;

import JAVARuntime.Color;
import JAVARuntime.Console;
import JAVARuntime.CustomShader;
import JAVARuntime.FloatSlider;
import JAVARuntime.OGLES;
import JAVARuntime.OGLES2;
import JAVARuntime.OGLES3;
import JAVARuntime.OGLES31;
import JAVARuntime.PBRShader;
import JAVARuntime.RenderableVertex;
import JAVARuntime.Texture;

import app.shader.MaterialProvider;

import app.render.shader.MaterialShaderWorker;
import app.render.shader.PbrRenderer;
import app.render.shader.ShaderWorker;

import b3.FieldFilter;
import b3.WorldRenderer;

import render.batch.EntryNotFoundException;

import app.texture.Texture2;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Utils.Variable;

import com.google.gson.annotations.Expose;

import java.lang.reflect.Field;
import java.util.List;

public class MaterialShader {

    @Expose
    public String shaderName;
    public Class shaderClass;
    public String shaderPath;
    /**
     * Null until loadShader resolves shaderName; reset clears it, so the next pass looks the
     * shader up again.
     */
    public CustomShader customShader;
    /**
     * Message from the last failed lookup; a successful load sets it back to null.
     */
    public String shaderError;
    public OGLES ogles;
    /**
     * Created in renderPass from the shader's type; it stays null for any type other than the two
     * handled there, and then no render method draws anything.
     */
    public ShaderWorker renderer;
    /**
     * Source of the material in attachMaterial; while it is null the resulting exception is
     * swallowed and the shader gets no material.
     */
    public MaterialProvider renderContext;

    /**
     * Saved snapshot of the shader's field values, taken by collectGlobalVariables and written
     * back by fillGlobalVariables after each load.
     */
    @Expose
    public List<Variable> global_variables = null;

    /**
     * Fields declared directly on the loaded shader's concrete class (getDeclaredFields leaves out
     * inherited ones); null until a load succeeds, which is why every getter and setter refuses to
     * run before then.
     */
    public Field[] fields = null;

    /**
     * fields stays null here, and loadShader does nothing while customShader is set, so the
     * getters and setters throw until reset clears the shader and a load by name runs.
     */
    public MaterialShader(String shaderName, CustomShader customShader, Class shaderClass, String shaderPath) {
        this.shaderName = shaderName;
        this.customShader = customShader;
        this.shaderClass = shaderClass;
        this.shaderPath = shaderPath;
    }

    /**
     * Leaves everything unset; the first attachMaterial then calls loadShader with whatever
     * shaderName holds by then.
     */
    public MaterialShader() {

    }

    /**
     * Links the loaded shader to this object and to the runtime material from renderContext,
     * swallowing any exception so drawing carries on. Without a shader it starts a lookup instead,
     * and the material link is only made on a later call.
     */
    public void attachMaterial() {
        if (customShader != null) {
            try {
                customShader.materialShader = this;
                customShader.setMaterial(renderContext.getMaterial().getRuntimeMaterial());
            } catch (Exception ignored) {

            }
        } else {//Tries to load the shader
            loadShader();
        }

    }

    /**
     * False while no shader is loaded.
     */
    public boolean isDrawInTransparent() {
        if (customShader != null) {
            return customShader.drawInTransparentRenderer();
        }
        return false;
    }

    /**
     * Returns the first boolean field whose name matches, ignoring case. An IllegalAccessException
     * is printed and the search goes on, so an inaccessible match ends in EntryNotFoundException
     * just like a missing one.
     */
    public boolean getBoolean(String name) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == boolean.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    return field.getBoolean(customShader);
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Matches Color fields by name, ignoring case, with one alias: asking for "color" also hits a
     * field named "diffuse". For example, getColor("Color") on a shader with a Color field diffuse
     * returns that color's instance. A null field gives null, not an exception.
     */
    public ColorINT getColor(String name) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == Color.class && (field.getName().equalsIgnoreCase(name) || (name.equalsIgnoreCase("color") && field.getName().equalsIgnoreCase("diffuse")))) {
                try {
                    Color color = (Color) field.get(customShader);
                    if (color != null) {
                        return color.instance;
                    }
                    return null;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Accepts both plain float fields and FloatSlider fields under the same name. For a null
     * slider the value comes from a throwaway FloatSlider(0, 0, 1) that is not stored back, unlike
     * in setFloat.
     */
    public float getFloat(String name) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == float.class) {
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        return field.getFloat(customShader);
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            } else if (field.getType() == FloatSlider.class) {
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        FloatSlider slider = (FloatSlider) field.get(customShader);
                        if (slider == null) {
                            slider = new FloatSlider(0, 0, 1);
                        }
                        return slider.getValue();
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Same lookup as getColor, with "texture" as an alias for a field named "albedo"; returns the
     * wrapped Texture2, or null for an empty field.
     */
    public Texture2 getTexture(String name) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == Texture.class && (field.getName().equalsIgnoreCase(name) || (name.equalsIgnoreCase("texture") && field.getName().equalsIgnoreCase("albedo")))) {
                try {
                    Texture texture = (Texture) field.get(customShader);
                    if (texture != null) {
                        return texture.instance;
                    }
                    return null;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Handles both the engine Vector2, returned as is, and the JAVARuntime.Vector2 wrapper,
     * unwrapped through instance; the first field of either type with a matching name wins.
     */
    public Vector2 getVector2(String name) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == Vector2.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    Vector2 v = (Vector2) field.get(customShader);
                    if (v != null) {
                        return v;
                    }
                    return null;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
            if (field.getType() == JAVARuntime.Vector2.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    JAVARuntime.Vector2 v = (JAVARuntime.Vector2) field.get(customShader);
                    if (v != null) {
                        return v.instance;
                    }
                    return null;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }

        }
        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Writes the first matching boolean field and returns; no match, or only inaccessible matches,
     * ends in EntryNotFoundException.
     */
    public void setBoolean(String name, boolean value) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == boolean.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    field.setBoolean(customShader, value);
                    return;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }

        throw new EntryNotFoundException("Entry of type Boolean not found with name " + name);
    }

    /**
     * Stores the runtime Color form of value, or null, and uses the same "color" to "diffuse"
     * alias as getColor.
     */
    public void setColor(String name, ColorINT value) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == Color.class && (field.getName().equalsIgnoreCase(name) || (name.equalsIgnoreCase("color") && field.getName().equalsIgnoreCase("diffuse")))) {
                try {
                    if (value != null) {
                        field.set(customShader, value.getRuntimeColor());
                    } else {
                        field.set(customShader, null);
                    }

                    return;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }

        }

        throw new EntryNotFoundException("Entry of type Color not found with name " + name);
    }

    /**
     * Writes either a float field or a FloatSlider field with the matching name. A missing slider
     * is first created as FloatSlider(0, 0, 1), so the value is never dropped.
     */
    public void setFloat(String name, float value) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == float.class) {
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        field.setFloat(customShader, value);
                        return;
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            } else if (field.getType() == FloatSlider.class) {
                if (field.getName().equalsIgnoreCase(name)) {
                    try {

                        FloatSlider slider = (FloatSlider) field.get(customShader);
                        if (slider == null) {
                            slider = new FloatSlider(0, 0, 1);
                        }
                        slider.setValue(value);

                        // Needed when the slider was just created; for an existing slider this
                        // assigns the same object again.
                        field.set(customShader, slider);
                        return;
                    } catch (IllegalAccessException illegalAccessException) {
                        illegalAccessException.printStackTrace();
                    }
                }
            }
        }

        throw new EntryNotFoundException("Entry of type Float not found with name " + name);
    }

    /**
     * Uses the same "texture" to "albedo" alias as getTexture; value is converted with
     * getRuntimeTexture before it is stored.
     */
    public void setTexture(String name, Texture2 value) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == Texture.class && (field.getName().equalsIgnoreCase(name) || (name.equalsIgnoreCase("texture") && field.getName().equalsIgnoreCase("albedo")))) {
                try {
                    if (value != null) {
                        field.set(customShader, value.getRuntimeTexture());
                    } else {
                        field.set(customShader, null);
                    }

                    return;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }

        }

        throw new EntryNotFoundException("Entry of type Texture not found with name " + name);
    }

    /**
     * An engine Vector2 field gets value directly, while a JAVARuntime.Vector2 field gets
     * value.getNativeVector(); null clears either kind.
     */
    public void setVector2(String name, Vector2 value) {
        if (fields == null) throw new RuntimeException("Custom shader is not prepared to be edited!");

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            if (field.getType() == Vector2.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    if (value != null) {
                        field.set(customShader, value);
                    } else {
                        field.set(customShader, null);
                    }

                    return;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
            if (field.getType() == JAVARuntime.Vector2.class && field.getName().equalsIgnoreCase(name)) {
                try {
                    if (value != null) {
                        field.set(customShader, value.getNativeVector());
                    } else {
                        field.set(customShader, null);
                    }

                    return;
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }

        throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
    }

    /**
     * Built lazily and cached once non-null. When the shader needs a higher GL version than the
     * device's maximum, the result stays null, so this check and its console message repeat on
     * every call unless the shader hides the message. A device version other than GL2, GL3 or GL31
     * throws IllegalArgumentException.
     */
    public OGLES getOgles() {
        if (ogles == null && customShader != null) {
            if (customShader.getMinimalSupportedOGL() <= EngineHub.renderer.glSupport.getMaxVersion()) {//At least, it supports this version

                switch (EngineHub.renderer.glSupport.version) {
                    case GL2:
                        ogles = new OGLES2(null);
                        break;

                    case GL3:
                        ogles = new OGLES3(null);
                        break;

                    case GL31:
                        ogles = new OGLES31(null);
                        break;

                    default:
                        throw new IllegalArgumentException("The OGL Version: " + EngineHub.renderer.glSupport.version + " was not registered here!");
                }

            } else {
                ogles = null;//Not supported version, applies a null ogles

                if (!customShader.hideMinimalSupportedOGLError()) {
                    Console.log("Material shader (" + shaderClass + ") name(" + shaderName + ") requires Opengl" + customShader.getMinimalSupportedOGL() + " but the current device support up to Opengl" + EngineHub.renderer.glSupport.getMaxVersion() + "! a null OGLES will be applied");
                }
            }
        }

        return ogles;
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public <T extends CustomShader> T getCustomShader() {
        return (T) customShader;
    }

    public void setCustomShader(CustomShader customShader) {
        this.customShader = customShader;
    }

    /**
     * Finishes a draw through onPostRender. It never creates the worker, so before the first
     * renderPass it only attaches the material.
     */
    public void renderBeforeDraw() {

        attachMaterial();

        if (renderer != null) {
            renderer.bindShader(customShader, shaderClass, getOgles());
            renderer.onPostRender();
        }

    }

    /**
     * Creates the worker on the first call that has a loaded shader: MaterialShaderWorker for a
     * JAVARuntime.MaterialShader, PbrRenderer for a PBRShader. The worker is kept until reset, and
     * each call binds the shader again and runs onPreRender.
     */
    public void renderPass() {

        attachMaterial();

        if (customShader != null && renderer == null) {
            if (customShader instanceof JAVARuntime.MaterialShader) {
                renderer = new MaterialShaderWorker();
            } else if (customShader instanceof PBRShader) {
                renderer = new PbrRenderer();
            }
        }

        if (renderer != null) {
            renderer.bindShader(customShader, shaderClass, getOgles());
            renderer.onPreRender();
        }

    }

    /**
     * Drops the shader and worker so the next attachMaterial loads the shader again by name;
     * fields, shaderClass and ogles keep their old values until a new load replaces the first two.
     */
    public void reset() {
        customShader = null;
        renderer = null;
    }

    /**
     * Draws for one light, passing only camera, vertices and light to the worker. Afterwards the
     * OGLES attributes and shader are released whenever an OGLES exists, even if no worker ran.
     */
    public void renderWithLight(Camera camera, List<RenderableVertex> vertices, List<JAVARuntime.Light> allLights, List<Light> lightsAffecting, List<Light> particleLights, Light light) {

        attachMaterial();

        if (renderer != null) {
            renderer.bindShader(customShader, shaderClass, getOgles());
            renderer.onRender(camera, vertices, light);
        }

        this.ogles = getOgles();

        if (ogles != null) {
            ogles.releaseAttributes();
            ogles.releaseShader();
        }

    }

    /**
     * Passes all the light lists to onRenderScene, then releases the OGLES state the same way
     * renderWithLight does.
     */
    public void renderWithoutLight(Camera camera, List<RenderableVertex> vertices, List<JAVARuntime.Light> allLights, List<Light> lightsAffecting, List<Light> particleLights) {

        attachMaterial();

        if (renderer != null) {
            renderer.bindShader(customShader, shaderClass, getOgles());
            renderer.onRenderScene(camera, vertices, allLights, lightsAffecting, particleLights);
        }

        this.ogles = getOgles();

        if (ogles != null) {
            ogles.releaseAttributes();
            ogles.releaseShader();
        }

    }

    /**
     * Writes saved values back onto a freshly loaded shader, with a filter that accepts every
     * field; nothing happens when nothing was collected.
     */
    private void fillGlobalVariables() {
        if (global_variables != null) {
            WorldRenderer.applyVariables(global_variables, shaderClass, customShader, new FieldFilter() {
                @Override
                public boolean accept(Field field) {
                    return true;
                }
            });
        }
    }

    /**
     * Runs only while no shader is held. The reflection state is filled only when the callback
     * supplies both an instance and its class; otherwise the earlier state is left as it was.
     */
    public void loadShader() {
        if (customShader == null) {
            NameNormalizer.findShader(shaderName, new IntersectionTests() {
                @Override
                public void onLoaded(CustomShader customShader, Class materialShaderClass, String fullPath) {
                    if (customShader != null && materialShaderClass != null) {

                        // customShader must be set before fillGlobalVariables, which writes the
                        // saved values into this instance.
                        MaterialShader.this.customShader = customShader;
                        shaderClass = materialShaderClass;
                        customShader.materialShader = MaterialShader.this;
                        shaderPath = fullPath;

                        MaterialShader.this.fields = customShader.getClass().getDeclaredFields();

                        shaderError = null;

                        fillGlobalVariables();
                    }

                }

                @Override
                public void onError(String error) {
                    // customShader stays null, so the next attachMaterial tries the lookup again.
                    shaderError = error;
                }
            });
        }
    }

    /**
     * Takes a snapshot of all the shader's fields into global_variables for saving; does nothing
     * until both a shader and its class are loaded.
     */
    public void collectGlobalVariables() {
        if (shaderClass != null && customShader != null) {
            global_variables = WorldRenderer.collectVariables(shaderClass, customShader, new FieldFilter() {
                @Override
                public boolean accept(Field field) {
                    return true;
                }
            });
        }
    }

}
