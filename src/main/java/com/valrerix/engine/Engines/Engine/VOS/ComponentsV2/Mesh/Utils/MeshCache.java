/*
 * Plain holder for a mesh's scaled vertices and triangles together with a global scale, position
 * and rotation. It has no behavior, so the code that fills it decides when its entries are
 * current.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class MeshCache {
    public List<Vector3> lastScalledVertices;
    public List<Triangle> SCALLED_TRIANGLE_LIST;
    public Vector3 GLOBAL_SCALE, GLOBAL_POSITION;
    public Quaternion GLOBAL_ROTATION;
    public ArrayList<Triangle> SCALLED_TRIANGLE_ARRAYLIST;
}
