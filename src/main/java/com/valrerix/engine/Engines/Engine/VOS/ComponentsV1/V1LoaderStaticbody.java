/*
 * Reads a version-one static body entry from saved data; upgrade returns a new Staticbody built
 * with its no-argument constructor.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;

import java.io.Serializable;

@Deprecated
public class V1LoaderStaticbody implements Serializable {
    @Expose
    public boolean movable = false;

    public Staticbody upgrade() {
        Staticbody staticbody = new Staticbody();


        return staticbody;
    }
}
