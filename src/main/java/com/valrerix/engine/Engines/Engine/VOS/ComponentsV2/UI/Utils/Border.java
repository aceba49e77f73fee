/*
 * Builds and keeps up a rectangular frame made of four thin cube meshes around an area whose size
 * is held in `scale`. construct must run first. It creates one unsaved, self-illuminated coloured
 * material, exports it as JSON and registers it with the graphics engine. It then gives each of
 * four side GameObjects a cube ModelRenderer that shares that registered material. Each update
 * call applies pending renderer changes to the visible sides and gives them their global matrices
 * for drawing, then moves and resizes all four sides around the given position.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils;

import android.content.Context;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

public class Border {

    /**
     * Full thickness of each side; sides sit half of this (getBorderSizePerSide) beyond the framed
     * edges.
     */
    private float borderSize = 1f;
    private String name;
    private ColorINT color;

    public Border(float borderSize, String name, ColorINT color) {
        this.borderSize = borderSize;
        this.name = name;
        this.color = color;
    }

    /**
     * Null until construct runs; updateSide and updateSize both return early while they are null.
     */
    public GameObject left, right, top, bottom;

    /**
     * These flags only gate updateSide, so hidden sides are still moved and resized by updateSize.
     */
    public boolean showLeft = true, showRight = true, showTop = true, showBottom = true;

    /**
     * Size of the framed area: x is the span covered by top and bottom, y the height of left and
     * right.
     */
    public Vector2 scale = new Vector2();

    private Material mat;
    /**
     * Passed to every ModelRenderer constructor, so it is null unless assigned before construct.
     */
    public String materialName;

    public void construct(Context context, GraphicsEngine graphicsEngine) {
        mat = createMaterial(name, "_EDITOR", context);
        // The instance returned by the manager replaces the local one, so all four renderers use
        // the registered material.
        mat = graphicsEngine.materialManager.addMaterial(mat);

        // These starting positions and the scales set below are replaced on every update by
        // updateSize, which uses different offsets.
        left = new GameObject(new Transform("left", new Vector3(0 - getBorderSizePerSide(), 0, 0)));
        left.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        right = new GameObject(new Transform("right", new Vector3(getBorderSizePerSide() + 1, 0, 0)));
        right.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        top = new GameObject(new Transform("top", new Vector3(0, 0 - getBorderSizePerSide(), 0)));
        top.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        bottom = new GameObject(new Transform("bottom", new Vector3(0, getBorderSizePerSide() + 1, 0)));
        bottom.getObjectComponents().getComponentsList().add(createModelRenderer(mat));

        left.transform.setScale(new Vector3(getBorderSize(), scale.y, getBorderSize()));
        right.transform.setScale(new Vector3(getBorderSize(), scale.y, getBorderSize()));
        top.transform.setScale(new Vector3(scale.x, getBorderSize(), getBorderSize()));
        bottom.transform.setScale(new Vector3(scale.x, getBorderSize(), getBorderSize()));
    }

    private ModelRenderer createModelRenderer(Material material) {
        ModelRenderer modelRenderer = new ModelRenderer("Engine/Primitives/Models/cube.obj", true, materialName);
        modelRenderer.reload();
        modelRenderer.scheduledMeshF = "Engine/Primitives/Models/cube.obj";
        modelRenderer.scheduledMeshFFA = true;

        modelRenderer.material = material;
        modelRenderer.materialFile = material.file;
        modelRenderer.castShadow = false;
        // Each of the four sides adds one link to the same shared material.
        material.addLink(modelRenderer);
        return modelRenderer;
    }

    public void update(Engine engine, Context context, Vector3 pos) {
        if (showLeft)
            updateSide(left, engine, context);
        if (showRight)
            updateSide(right, engine, context);
        if (showTop)
            updateSide(top, engine, context);
        if (showBottom)
            updateSide(bottom, engine, context);

        // Runs after the sides' matrices were read, so new positions from pos and scale reach
        // renderMatrix on the next update call.
        updateSize(pos);
    }

    public void updateSide(GameObject side, Engine engine, Context context) {
        if (side == null || engine == null)
            return;

        // A side without a ModelRenderer is skipped without error.
        ModelRenderer modelRenderer = (ModelRenderer) side.getObjectComponents().findComponent(Component.Type.ModelRenderer);

        if (modelRenderer != null) {
            modelRenderer.makeScheduledChanges(engine, context);
            // The matrix comes from the side's transform as last written by updateSize.
            float[] mat = side.transform.calculateMatrixes(null).getGlobalMatrix();

            // Without a material the renderer is left unchanged and is not enabled for drawing
            // here.
            if (modelRenderer.material != null) {
                modelRenderer.gameObject = side;
                modelRenderer.allowRender = true;
                modelRenderer.renderMatrix = mat;
            }
        }

    }

    private void updateSize(Vector3 pos) {
        // Any missing side, transform, position, scale vector or scale field aborts the whole
        // resize, so the sides are never left partly updated.
        if (left == null || left.transform == null || left.transform.getPosition() == null || left.transform.getScale() == null || scale == null)
            return;
        if (right == null || right.transform == null || right.transform.getPosition() == null || right.transform.getScale() == null)
            return;
        if (top == null || top.transform == null || top.transform.getPosition() == null || top.transform.getScale() == null)
            return;
        if (bottom == null || bottom.transform == null || bottom.transform.getPosition() == null || bottom.transform.getScale() == null)
            return;


        // The offsets put the framed area toward negative x and y from pos. With borderSize 2 and
        // scale (10, 6): left sits at (1, -3), right at (-11, -3), top at (-5, 1) and bottom at
        // (-5, -7). Left and right are 2 by 6, and top and bottom are 14 by 2.
        left.transform.getPosition().x = getBorderSizePerSide();
        left.transform.getPosition().y = -scale.y / 2f;
        left.transform.getPosition().z = 0;
        left.transform.getScale().x = getBorderSize();
        left.transform.getScale().y = scale.y;
        left.transform.getScale().z = getBorderSize();

        right.transform.getPosition().x = -scale.x - getBorderSizePerSide();
        right.transform.getPosition().y = -scale.y / 2f;
        right.transform.getPosition().z = 0;
        right.transform.getScale().x = getBorderSize();
        right.transform.getScale().y = scale.y;
        right.transform.getScale().z = getBorderSize();

        top.transform.getPosition().x = -scale.x / 2;
        top.transform.getPosition().y = getBorderSizePerSide();
        top.transform.getPosition().z = 0;
        // Top and bottom stretch one full border width past each end of scale.x.
        top.transform.getScale().x = scale.x + getBorderSize() + getBorderSize();
        top.transform.getScale().y = getBorderSize();
        top.transform.getScale().z = getBorderSize();

        bottom.transform.getPosition().x = -scale.x / 2;
        bottom.transform.getPosition().y = -scale.y - getBorderSizePerSide();
        bottom.transform.getPosition().z = 0;
        bottom.transform.getScale().x = scale.x + getBorderSize() + getBorderSize();
        bottom.transform.getScale().y = getBorderSize();
        bottom.transform.getScale().z = getBorderSize();

        // pos is added last, so every offset above is relative to it; the position vectors are
        // changed in place.
        left.transform.getPosition().selfAdd(pos);
        right.transform.getPosition().selfAdd(pos);
        top.transform.getPosition().selfAdd(pos);
        bottom.transform.getPosition().selfAdd(pos);
    }

    private Material createMaterial(String name, String routeToSave, Context context) {
        Material material = new Material();
        material.shaderName = "SelfIlumin/Simple";
        // u_diffuseColor is fed the border color given to the constructor.
        material.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", color));

        material.file = routeToSave + "/" + name;
        // Although marked not saveable, the material is still exported as JSON under routeToSave,
        // using name as the file name.
        material.saveable = false;

        String mats = Core.classExporter.getBuilder().toJson(material);
        Core.classExporter.exportJson(routeToSave, name, mats, context);

        return material;
    }


    private float getBorderSize() {
        return borderSize;
    }

    private float getBorderSizePerSide() {
        // Half the thickness; for example, borderSize 2 gives 1.
        return borderSize / 2;
    }

    /**
     * Takes effect on the next update through updateSize; the material and meshes are not rebuilt.
     */
    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }
}
