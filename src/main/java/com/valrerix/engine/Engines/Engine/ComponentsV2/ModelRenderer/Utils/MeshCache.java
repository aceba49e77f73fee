/*
 * Plain holder of a global scale, position and rotation next to triangle and vertex lists; it has
 * no methods, so the code that fills these fields must keep them consistent.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class MeshCache {
    public Vector3 GLOBAL_SCALE;
    public Vector3 GLOBAL_POSITION;
    public Quaternion GLOBAL_ROTATION;
    public ArrayList<Triangle> SCALLED_TRIANGLE_ARRAYLIST;
    public List<Triangle> SCALLED_TRIANGLE_LIST;
    public List<Vector3> lastScalledVertices;

}
