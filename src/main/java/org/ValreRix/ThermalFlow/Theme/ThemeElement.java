/*
 * Holds a texture and colour for one themed piece of the editor, along with the material that
 * draws them. Each constructor builds the material once, with a fixed shader and fixed ordering
 * flags. The setters only store new values. update copies the current texture and colour into the
 * material, so a change shows only after the next update.
 */
package org.ValreRix.ThermalFlow.Theme;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

import org.ValreRix.ThermalFlow.EditorListener;

public class ThemeElement {
    private Material material;
    private FileTexture texture = null;
    private ColorINT color = new ColorINT();

    public ThemeElement() {
        createMaterial();
    }

    public ThemeElement(FileTexture texture, ColorINT color) {
        this.texture = texture;
        this.color = color;
        createMaterial();
    }

    private void createMaterial() {
        material = new Material();
        material.forceBakingWithZOrderedShaders = true;
        material.ignoreOrderByZ = true;
        material.setShaderName("SelfIlumin/Transparent");
    }

    public void update(EditorListener editorListener) {
        material.setTexture("Texture", texture);
        material.setColor("Color", color);

        material.isGizmo = true;
        // Binds drawing of this material to the editor's current camera. It is set again on every
        // update, so it follows a camera change.
        material.renderOnlyToCamera = editorListener.getCamera();
    }

    public FileTexture getTexture() {
        return texture;
    }

    public void setTexture(FileTexture texture) {
        this.texture = texture;
    }

    public ColorINT getColor() {
        return color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public Material getMaterial() {
        return material;
    }
}
