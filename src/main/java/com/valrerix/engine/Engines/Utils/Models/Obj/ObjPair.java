/*
 * Bundles an Obj mesh and its MTL material data in two public, reassignable fields.
 */
package com.valrerix.engine.Engines.Utils.Models.Obj;

import de.javagl.obj.Obj;

public class ObjPair {
    public Obj obj;
    public MTL mtl;

    public ObjPair(final Obj obj, final MTL mtl){
        this.obj = obj;
        this.mtl = mtl;
    }
}
