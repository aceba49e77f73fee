/*
 * Builds an editor gizmo as a ModelRenderer with an unsaved material made from a Gizmo
 * description, then arms that renderer on each draw call. The renderer gets the game object and a
 * matrix: either one the caller supplies, or the global matrix of this component's own Transform.
 * createGizmo must succeed before any draw call has an effect, because both draw methods skip work
 * while gizmoRenderer is null. destroy releases the renderer and the transform, and a later
 * createGizmo can build them again.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.ComponentUtils;

import android.content.Context;

import com.valrerix.engine.Core.Components.Settings.Editor.Gizmo;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

public class ComponentGizmo {

    /**
     * When true, drawing is allowed only while Core.editor.worldViewConfig exists and has
     * renderingWorldEditMode set; when false, the gizmo draws in every mode.
     */
    public boolean drawOnlyEditor = true;
    /**
     * Null until createGizmo succeeds, and null again after a failed creation or destroy. Being
     * transient keeps it out of Java serialization and out of Gson's default output.
     */
    public transient ModelRenderer gizmoRenderer;
    /**
     * Created lazily by the setters or by drawTransformed; it is used only by drawTransformed to
     * compute the render matrix.
     */
    public Transform transform;

    public ComponentGizmo() {

    }

    /**
     * Does nothing if a renderer already exists or gizmo is null. The same materialFile is given
     * to the renderer constructor and stored in the material's file field.
     */
    public void createGizmo(GraphicsEngine graphicsEngine, String materialFile, Gizmo gizmo) {
        if (gizmoRenderer == null) {
            if (gizmo != null) {
                gizmoRenderer = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, materialFile);
                gizmoRenderer.castShadow = false;

                final Material material = new Material();
                material.file = materialFile;
                material.saveable = false;
                material.shaderName = gizmo.SHADER;
                // The diffuse color entry is always added; the albedo texture entry is added only
                // when the gizmo has a TEXTURE.
                material.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", gizmo.color));

                if (gizmo.TEXTURE != null)
                    material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", gizmo.TEXTURE));

                if (graphicsEngine != null && graphicsEngine.materialManager != null) {
                    gizmoRenderer.wireFrame = gizmo.wireFrame;

                    // The renderer keeps the material returned by addMaterial, not the local
                    // instance, and addLink registers the renderer with that material.
                    gizmoRenderer.material = graphicsEngine.materialManager.addMaterial(material);
                    gizmoRenderer.material.addLink(gizmoRenderer);
                } else {
                    // Without a graphics engine or material manager, the half-built renderer is
                    // dropped, so draw calls stay no-ops and a later createGizmo call retries.
                    gizmoRenderer = null;
                }
            }
        }

    }

    public void draw(Engine engine, Context context, GameObject gameObject, float[] matrixReference) {
        // True when drawing is permitted: always if drawOnlyEditor is false, otherwise only in
        // world edit mode.
        boolean onlyEditor = (drawOnlyEditor ? (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) : true);

        if (onlyEditor) {
            if (gizmoRenderer != null) {
                if (engine != null && gameObject != null) {
                    if (gizmoRenderer.material != null) {
                        // Pending renderer changes are applied before the per-frame fields are
                        // set.
                        gizmoRenderer.makeScheduledChanges(engine, context);

                        gizmoRenderer.gameObject = gameObject;
                        gizmoRenderer.allowRender = true;
                        // Stores the caller's array reference rather than a copy, so later writes
                        // to that array change what gets rendered.
                        gizmoRenderer.renderMatrix = matrixReference;
                    }
                }
            }
        }
    }

    /**
     * Same gating as draw, but the matrix comes from this component's transform, which is created
     * with default values if no setter ran first.
     */
    public void drawTransformed(Engine engine, Context context, GameObject gameObject) {
        boolean onlyEditor = (drawOnlyEditor ? (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) : true);

        if (onlyEditor) {
            if (gizmoRenderer != null) {
                if (engine != null && gameObject != null) {
                    if (gizmoRenderer.material != null) {
                        gizmoRenderer.makeScheduledChanges(engine, context);

                        if (transform == null) transform = new Transform();
                        if (gizmoRenderer.material != null) {
                            gizmoRenderer.gameObject = gameObject;
                            gizmoRenderer.allowRender = true;
                            // The transform's matrices are recalculated on every call, so setter
                            // changes show up on the next frame.
                            gizmoRenderer.renderMatrix = transform.calculateMatrixes(null).getGlobalMatrix();
                        }
                    }
                }
            }
        }
    }

    /**
     * Every setter creates the transform on demand, so position, scale and rotation can be set
     * before createGizmo or before any draw.
     */
    public void setPosition(float x, float y, float z) {
        if (transform == null) {
            transform = new Transform();
        }

        transform.getPosition().x = x;
        transform.getPosition().y = y;
        transform.getPosition().z = z;
    }

    public void setScale(float x, float y, float z) {
        if (transform == null) {
            transform = new Transform();
        }

        transform.getScale().x = x;
        transform.getScale().y = y;
        transform.getScale().z = z;
    }

    /**
     * Uniform scale: setScale(2) gives a scale of (2, 2, 2).
     */
    public void setScale(float s) {
        if (transform == null) {
            transform = new Transform();
        }

        transform.getScale().x = s;
        transform.getScale().y = s;
        transform.getScale().z = s;
    }

    /**
     * Copies the three components, so later changes to the passed vector do not reach the
     * transform.
     */
    public void setScale(Vector3 scale) {
        if (transform == null) {
            transform = new Transform();
        }

        transform.getScale().x = scale.x;
        transform.getScale().y = scale.y;
        transform.getScale().z = scale.z;
    }

    public void setRotation(Quaternion quaternion) {
        if (transform == null) {
            transform = new Transform();
        }

        transform.setRotation(quaternion);
    }

    /**
     * Clears both fields after releasing them, so a repeated call only reassigns nulls and later
     * draws do nothing until createGizmo runs again.
     */
    public void destroy(Engine engine, Context context) {
        if (gizmoRenderer != null) {
            gizmoRenderer.turnGarbage(engine, context);
        }

        if (transform != null) {
            transform.TurnGarbage();
        }

        gizmoRenderer = null;
        transform = null;
    }
}
