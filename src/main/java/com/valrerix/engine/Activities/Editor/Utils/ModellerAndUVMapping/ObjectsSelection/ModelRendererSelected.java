/*
 * Adapts a ModelRenderer to the SelectedObject contract and forwards vertex, material, game object
 * and mesh-file access to that renderer. Two selections match only when they wrap the same
 * renderer instance.
 */
package com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class ModelRendererSelected extends SelectedObject {
    private ModelRenderer renderer;

    public ModelRendererSelected(ModelRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Vertex getVertex() {
        return renderer.getVertex();
    }

    @Override
    public Material getMaterial() {
        return renderer.material;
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
        // An @@ASSET@@ mesh on a game object gets a path from the object's name; an object named
        // Rock gives Files/Models/3DModeller/Rock.vertex. Any other case returns meshFile
        // unchanged, which may be null.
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
        // Setting a new file also clears the renderer's from-assets flag.
        renderer.meshFile = s;
        renderer.meshFileFromAssets = false;
    }

    @Override
    public void setVertex(Vertex vertex) {
        // The vertex is wrapped in a new Model and is not set on the renderer directly.
        renderer.setModel(new Model(vertex));
    }
}
