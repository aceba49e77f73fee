/*
 * Holds two integers, positionAttribute and normalsAttribute, both set once by the constructor.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class CPUSkinnerAttach {
    public int positionAttribute, normalsAttribute;

    public CPUSkinnerAttach(int positionAttribute, int normalsAttribute) {
        this.positionAttribute = positionAttribute;
        this.normalsAttribute = normalsAttribute;
    }
}
