/*
 * Holds six vertex attribute slot indices: position, texture coordinates, normals, tangent,
 * bitangent and colours. The constructor sets all six, and the fields stay public and mutable
 * afterwards.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class VertexAttach {

    public int positionAttribute,
            texCoordAttribute,
            normalsAttribute,
            tangentAttribute,
            biTangentAttribute,
            colorsAttribute;

    public VertexAttach(int positionAttribute, int texCoordAttribute, int normalsAttribute, int tangentAttribute, int biTangentAttribute, int colorsAttribute) {
        this.positionAttribute = positionAttribute;
        this.texCoordAttribute = texCoordAttribute;
        this.normalsAttribute = normalsAttribute;
        this.tangentAttribute = tangentAttribute;
        this.biTangentAttribute = biTangentAttribute;
        this.colorsAttribute = colorsAttribute;
    }
}
