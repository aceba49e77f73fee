/*
 * Builds a gizmo renderer once from a Gizmo template and draws it for a game object. createGizmo
 * makes a ModelRenderer plus a non-saveable Material keyed by the object id, registers the
 * material with MaterialManager and links it back to the renderer. draw places the gizmo with a
 * caller-supplied matrix, while drawTransformed uses this class's own transform, which the
 * position, scale and rotation setters edit. destroy detaches and drops the renderer so
 * createGizmo can build a new one.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ComponentUtils;

import com.valrerix.engine.Core.Components.Settings.Editor.Gizmo;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

@Deprecated
public class ComponentGizmo {
    public ModelRenderer gizmoRenderer;
    public final Transform transform = new Transform();

    public void createGizmo(String objID, Gizmo gizmoTemplate) {
        // A second call does nothing while a renderer exists, so switching to another template
        // needs destroy first; a null template also leaves the gizmo unbuilt.
        if (gizmoRenderer == null && gizmoTemplate != null) {
            gizmoRenderer = new ModelRenderer(gizmoTemplate.MESH, gizmoTemplate.MESH_FROM_ASSETS, objID);
            gizmoRenderer.castShadow = false;
            gizmoRenderer.renderHasGizmo = true;

            Material gizmoMat = new Material();
            gizmoMat.file = objID;
            gizmoMat.saveable = false;

            gizmoMat.setShaderName(gizmoTemplate.SHADER);
            gizmoMat.setColor("Color", gizmoTemplate.color);

            if (gizmoTemplate.TEXTURE != null) {
                gizmoMat.setTextureFile("Texture", gizmoTemplate.TEXTURE);
            }

            gizmoRenderer.wireFrame = gizmoTemplate.wireFrame;
            // The renderer keeps whatever addMaterial returns, and the back link below is added on
            // that returned material, not necessarily on gizmoMat.
            gizmoRenderer.material = MaterialManager.addMaterial(gizmoMat);
            gizmoRenderer.material.addLink(gizmoRenderer);
        }
    }

    public void draw(GameObject gameObject, float[] renderMatrix) {
        if (gizmoRenderer != null && gameObject != null && gizmoRenderer.material != null) {
            // Pending renderer changes are applied before the game object and matrix are set, so
            // they cannot overwrite the values set for this frame.
            gizmoRenderer.makeScheduledChanges();

            gizmoRenderer.gameObject = gameObject;
            // Wireframe gizmos get allowRender false and are drawn only by drawWireFrameGizmo
            // below; solid gizmos are only flagged renderable here and get no explicit draw call.
            gizmoRenderer.allowRender = !gizmoRenderer.wireFrame;
            gizmoRenderer.setRenderMatrix(renderMatrix);
            gizmoRenderer.renderHasGizmo = true;
            if (gizmoRenderer.wireFrame) {
                gizmoRenderer.drawWireFrameGizmo();
            }
        }
    }

    public void drawTransformed(GameObject gameObject) {
        if (gizmoRenderer != null && gameObject != null && gizmoRenderer.material != null) {
            gizmoRenderer.makeScheduledChanges();
            // The material is checked again after the scheduled changes; if it is now null, the
            // object and matrix are left as they were and only the wireframe branch can still run.
            if (gizmoRenderer.material != null) {
                gizmoRenderer.gameObject = gameObject;
                gizmoRenderer.allowRender = !gizmoRenderer.wireFrame;
                // The matrix comes from this gizmo's own transform, so setPosition, setScale and
                // setRotation affect only this path, not draw.
                gizmoRenderer.setRenderMatrix(transform.getTmpGlobalMatrix());
                gizmoRenderer.setRenderHasGizmo(true);
            }
            if (gizmoRenderer.wireFrame) {
                gizmoRenderer.drawWireFrameGizmo();
            }
        }
    }

    public Vector3 getPosition() {
        return transform.getPosition();
    }

    public void setPosition(float x, float y, float z) {
        transform.getPosition().setX(x);
        transform.getPosition().setY(y);
        transform.getPosition().setZ(z);
    }

    public void setScale(float x, float y, float z) {
        transform.setScale(x, y, z);
    }

    public void setScale(float s) {
        transform.setScale(s);
    }

    public void setScale(Vector3 scale) {
        // A null vector throws NullPointerException here.
        setScale(scale.getX(), scale.getY(), scale.getZ());
    }

    public void setRotation(Quaternion rotation) {
        transform.setRotation(rotation);
    }

    public void destroy() {
        if (gizmoRenderer != null) {
            gizmoRenderer.onDetach();
        }
        // The reference is cleared even when it was already null, so the next createGizmo always
        // builds afresh.
        gizmoRenderer = null;
    }
}
