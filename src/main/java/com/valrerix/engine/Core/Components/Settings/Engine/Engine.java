/*
 * Holds the engine's settings: shader and file sub-settings, the selected OpenGL version, default
 * precision qualifier strings and the default skybox mesh, shader and texture paths. init only
 * forwards to the shader settings, and getOGLVersionFloat turns the selected version into a
 * number.
 */
package com.valrerix.engine.Core.Components.Settings.Engine;

import com.valrerix.engine.Core.Components.Settings.Engine.Files.Files;
import com.valrerix.engine.Core.Components.Settings.Engine.Shaders.Shaders;
import com.valrerix.engine.Core.Core;

public class Engine {
    public Shaders shaders = new Shaders();
    public Files files = new Files();

    public OGLVersion oglVersion;

    //Default Values
    public String HIGH_PRECISION = "highp";
    public String MEDIUM_PRECISION = "mediump";
    public String LOW_PRECISION = "lowp";

    //Default Values
    public String SKYBOX_MESH = "Engine/Primitives/Models/Cubemap.obj";
    public String SKYBOX_MESH_PANORAMA = "Engine/Primitives/Models/panorama_skybox.obj";

    public boolean SKYBOX_MESH_FROM_ASSETS = true;
    public String SKYBOX_SHADER = "SelfIlumin/Simple";
    public String SKYBOX_Texture = "@@ASSET@@/Engine/Textures/Defaults/DefaultSkybox 002.jpg";

    public String deviceFirebaseUID;


    public String multiplayerDeviceClient;

    /**
     * Reads the version from the global Core.settingsController.engine, not from this instance's
     * field. For example, GL31 gives 3.1f; any other case prints a stack trace and returns 0f.
     */
    public float getOGLVersionFloat() {
        switch (Core.settingsController.engine.oglVersion) {
            case GL2: {
                return 2f;
            }
            case GL3: {
                return 3f;
            }
            case GL31: {
                return 3.1f;
            }
            default: {
                try {
                    throw new IllegalArgumentException("Invalid " + Core.settingsController.engine.oglVersion + " version");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

        return 0f;
    }

    public void init() {
        shaders.init();
    }

    public enum OGLVersion {
        GL2,
        GL3,
        GL31
    }

}
