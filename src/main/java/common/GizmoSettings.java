/*
 * Holds the settings used to draw an editor gizmo: model path, visibility, shader name, texture
 * path, texture config and color. The field defaults describe the camera gizmo, and each
 * constructor overwrites only the fields it takes, so the rest keep those defaults.
 */
package common;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

public class GizmoSettings {

    public String modelPath = "Editor/Gizmos/Camera/camera.obj";
    public boolean visible = true;
    public String shader = "SelfIlumin/SingleTexture";
    public String texturePath = "@@ASSET@@/Editor/Gizmos/Camera/cameraTexture.png";
    /**
     * Only the first constructor sets this; every other constructor leaves it null.
     */
    public TextureConfig textureConfig = null;
    /**
     * Each instance gets its own new ColorINT unless a constructor passes one in.
     */
    public ColorINT color = new ColorINT();

    public GizmoSettings(String modelPath, boolean visible, String shader, String texturePath, TextureConfig textureConfig) {
        this.modelPath = modelPath;
        this.visible = visible;
        this.shader = shader;
        this.texturePath = texturePath;
        this.textureConfig = textureConfig;
    }

    public GizmoSettings(String modelPath, boolean visible, String shader, String texturePath) {
        this.modelPath = modelPath;
        this.visible = visible;
        this.shader = shader;
        this.texturePath = texturePath;
    }

    public GizmoSettings(String modelPath, boolean visible, String shader, String texturePath, ColorINT color) {
        this.modelPath = modelPath;
        this.visible = visible;
        this.shader = shader;
        this.texturePath = texturePath;
        this.color = color;
    }

    /**
     * Unlike the other constructors, this one clears texturePath to null, so no default texture
     * survives and the gizmo is described by color alone.
     */
    public GizmoSettings(String modelPath, boolean visible, String shader, ColorINT color) {
        this.modelPath = modelPath;
        this.visible = visible;
        this.shader = shader;
        this.texturePath = null;
        this.color = color;
    }

    /**
     * Goes through the color-taking constructor, so the copy shares the same ColorINT instance,
     * and textureConfig is not among the values passed on.
     */
    @Override
    public GizmoSettings clone() {
        return new GizmoSettings(modelPath, visible, shader, texturePath, color);
    }
}
