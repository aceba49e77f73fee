/*
 * Pairs an imported Mesh with the file path that ObjController matches it by.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Mesh;

public class ObjEntry {
    public String file;
    public Mesh mesh;
    public ObjEntry(String file, Mesh mesh){
        this.file = file;
        this.mesh = mesh;
    }
}
