/*
 * Connects a script-defined CameraFilter, found by className, to the engine's filter pipeline.
 * While no script instance is attached, each setup or render call asks the stage renderer's
 * resolver for one. On success the call stores the instance, its class and a cleared error, then
 * injects the saved global variables; on failure it stores the error message. Once a script is
 * attached and more than ten frames have passed, render runs the script's start (once) and
 * preDraw, setup runs posDraw, and dispose runs onDestroy. Each of these runs through a cached
 * ScriptTask given to ScriptRunner, after the script has been linked again to this filter and the
 * current camera.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import scripting.ScriptResolver;
import scripting.ScriptRunner;

import callbacks.FilterResolveCallback;
import callbacks.ScriptTask;

import JAVARuntime.CameraFilter;

import injection.FieldFilter;
import injection.VariableInjector;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;
import com.valrerix.game.Engines.Utils.Variable;

import core.Core;

import java.lang.reflect.Field;
import java.util.List;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

import timing.FrameStats;

/**
 * this filter will load and call the filters override functions
 */
public class JavaFilter extends Filter {
    public static final String NAME = "JavaFilter";

    @SerializedField
    public List<Variable> global_variables = null;

    /**
     * Returns the script class name rather than NAME, so each JavaFilter is labelled by its
     * script. This is null if no name was given.
     */
    @Override
    public String getDisplayName() {
        return className;
    }

    /**
     * Ensures start runs only once, on the first preDraw task. It is transient, so it is not
     * saved.
     */
    public transient boolean started = false;
    @SerializedField
    public String className;
    /**
     * The script instance. It is null until it is resolved or passed to the constructor, and a
     * non-null value is what stops further resolve attempts.
     */
    public transient CameraFilter cameraFilter2;
    public transient Class filterClass;
    public transient ScriptTask destroyTask;
    public transient ScriptTask preDrawTask;
    public transient ScriptTask posDrawTask;
    /**
     * Set by onError and cleared to null when a resolve succeeds.
     */
    public String errorMessage;

    @Override
    public void dispose() {
        super.dispose();

        // Links the script to this filter and camera again before onDestroy. Exceptions from that
        // step are swallowed, so the destroy task still runs.
        if (cameraFilter2 != null) {
            try {
                cameraFilter2.javaFilter = this;
                cameraFilter2.type = CameraFilter.Type.JavaFilter;
                cameraFilter2.setFilterCamera(camera);
            } catch (Exception ex) {
            }
            ScriptRunner.run(getDestroyTask());
        }
    }

    @Override
    public void setup(RenderTarget framebuffer, Camera camera) {
        super.setup(framebuffer, camera);

        if (cameraFilter2 != null) {
            try {
                cameraFilter2.javaFilter = this;
                cameraFilter2.type = CameraFilter.Type.JavaFilter;
                cameraFilter2.setFilterCamera(camera);
            } catch (Exception ex) {
            }

            // Script callbacks are held back until frameCount passes 10. Until then, setup only
            // keeps the link current.
            if (FrameStats.frameCount > 10) {
                ScriptRunner.run(getPosDrawTask());
            }
        } else {
            // With no script attached, resolving is tried again. If no instance is attached, the
            // next setup or render call retries.
            loadFilterClass();
        }
    }

    @Override
    public void render(RenderTarget framebuffer, Camera camera) {
        super.render(framebuffer, camera);

        if (cameraFilter2 != null) {
            try {
                cameraFilter2.javaFilter = this;
                cameraFilter2.type = CameraFilter.Type.JavaFilter;
                cameraFilter2.setFilterCamera(camera);
            } catch (Exception ex) {
            }

            // On each frame after the tenth, render drives start and preDraw, while setup drives
            // posDraw.
            if (FrameStats.frameCount > 10) {
                ScriptRunner.run(getPreDrawTask());
            }
        } else {
            loadFilterClass();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public CameraFilter getCameraFilter() {
        return cameraFilter2;
    }

    /**
     * Each task is built once and reused. It calls through getCameraFilter, so it acts on
     * whichever script instance is attached when it runs.
     */
    public ScriptTask getDestroyTask() {
        if (destroyTask == null) {
            destroyTask = new ScriptTask() {
                @Override
                public void run() {
                    getCameraFilter().onDestroy();
                }
            };
        }
        return destroyTask;
    }

    public ScriptTask getPosDrawTask() {
        if (posDrawTask == null) {
            posDrawTask = new ScriptTask() {
                @Override
                public void run() {
                    getCameraFilter().posDraw();
                }
            };
        }
        return posDrawTask;
    }

    public ScriptTask getPreDrawTask() {
        if (preDrawTask == null) {
            preDrawTask = new ScriptTask() {
                @Override
                public void run() {
                    // The started flag makes start run only before the first preDraw.
                    if (!started) {
                        getCameraFilter().start();
                        started = true;
                    }
                    getCameraFilter().preDraw();
                }
            };
        }
        return preDrawTask;
    }

    /**
     * Static helpers that the resolve callback below uses to set this filter's fields.
     */
    public static CameraFilter getCameraFilter(JavaFilter f) {
        return f.cameraFilter2;
    }

    public static CameraFilter setCameraFilter(JavaFilter f, CameraFilter v) {
        return f.cameraFilter2 = v;
    }

    public static String setErrorMessage(JavaFilter f, String v) {
        return f.errorMessage = v;
    }

    public static void runInjectVariables(JavaFilter f) {
        f.injectVariables();
    }

    /**
     * Passes the saved global_variables to VariableInjector together with the script class and
     * instance. The field filter accepts every field. Nothing happens when no variables are saved.
     */
    public final void injectVariables() {

        if (global_variables != null) {

            VariableInjector.injectFields(global_variables, filterClass, cameraFilter2, new FieldFilter() {
                @Override
                public boolean accept(Field f) {
                    return true;
                }
            });
        }
    }

    public void loadFilterClass() {
        // Returning early keeps an attached script from being replaced.
        if (cameraFilter2 != null) {
            return;
        }

        ScriptResolver fr = Core.stageRenderer;
        fr.resolve(className, new FilterResolveCallback() {
            @Override
            public void onResolved(CameraFilter filter, Class clazz) {
                // A result is accepted only when both the instance and the class are present.
                // Anything else is ignored and leaves errorMessage as it was.
                if (filter != null && clazz != null) {
                    setCameraFilter(JavaFilter.this, filter);
                    filterClass = clazz;
                    setErrorMessage(JavaFilter.this, null);//erro resolvido
                    filter.javaFilter = JavaFilter.this;
                    filter.type = CameraFilter.Type.JavaFilter;
                    try {
                        filter.setFilterCamera(camera);
                    } catch (Exception ex) {
                    }
                    // Variables are injected last, once the instance, the class and the camera
                    // link are all in place.
                    runInjectVariables(JavaFilter.this);
                }
            }

            @Override
            public void onError(String e) {
                setErrorMessage(JavaFilter.this, e);//informa um erro
            }
        });
    }

    /**
     * The base filter name is always "JavaFilter", while className holds the script name that
     * getDisplayName shows. If cf is null, setup or render resolves the script by name.
     */
    public JavaFilter(String name, CameraFilter cf, Class clazz) {
        super("JavaFilter");
        className = name;
        cameraFilter2 = cf;
        filterClass = clazz;
    }

}
