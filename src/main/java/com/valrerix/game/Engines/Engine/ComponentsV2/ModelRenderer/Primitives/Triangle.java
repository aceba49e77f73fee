/*
 * Holds three vertex positions and a normal as serializable vectors. The default constructor
 * allocates fresh vectors, toString prints each one through toFormattedString(2), and clone copies
 * all four vectors.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import androidx.annotation.NonNull;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

import serialization.SerializedField;

public class Triangle implements Serializable {

    @SerializedField
    public Vector3 
    v0,
    v1,
    v2,

    normal;
    
    public Triangle(){
        v0 = new Vector3();
        v1 = new Vector3();
        v2 = new Vector3();

        normal = new Vector3();
    }

    /**
     * Stores the given vectors by reference, so later changes to them show through this triangle.
     */
    public Triangle(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 normal) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.normal = normal;
    }

    @NonNull
    @Override
    public String toString() {
        return "tri " + v0.toFormattedString(2) + " | " + v1.toFormattedString(2) + " | " + v2.toFormattedString(2) + " | " + normal.toFormattedString(2);
    }

    @Override
    public Triangle clone() {
        return new Triangle(v0.clone(), v1.clone(), v2.clone(), normal.clone());
    }
}
