/*
 * Adapts a SkinnedModelRenderer to the SelectedObject contract. Material comes through the
 * renderer's getter, and new vertices are set on the renderer directly rather than wrapped in a
 * Model. Selections match only when they wrap the same renderer.
 */
package com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection;

import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class SkinnedModelRendererSelected extends SelectedObject {
    private SkinnedModelRenderer renderer;

    public SkinnedModelRendererSelected(SkinnedModelRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Vertex getVertex() {
        return renderer.getVertex();
    }

    @Override
    public Material getMaterial() {
        return renderer.getMaterial();
    }

    @Override
    public GameObject getGameObject() {
        return renderer.gameObject;
    }

    @Override
    public Object getCompareObject() {
        return renderer;
    }

    @Override
    public String getExampleExportPath() {
        // This follows the same rule as for model renderers. An @@ASSET@@ mesh on an object named
        // Arm maps to Files/Models/3DModeller/Arm.vertex. Anything else returns meshFile as it is,
        // possibly null.
        if (renderer.meshFile != null && renderer.meshFile.startsWith("@@ASSET@@") && renderer.gameObject != null) { //Embedded mesh
            return "Files/Models/3DModeller/" + renderer.gameObject.getName() + ".vertex"; //export to Files/Models/3DModeller/NAME.vertex
        } else { //model mesh
            return renderer.meshFile;
        }
    }

    @Override
    public String getAttachedFile() {
        return renderer.meshFile;
    }

    @Override
    public void setAttachedFile(String s) {
        // The from-assets flag is cleared together with the new file.
        renderer.meshFile = s;
        renderer.meshFileFromAssets = false;
    }

    @Override
    public void setVertex(Vertex vertex) {
        // Passes the vertex straight to the renderer.
        renderer.setVertex(vertex);
    }
}
