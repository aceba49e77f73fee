/*
 * Holds a version-one UI anchor from saved data, that is four AnchorSide edges plus width and
 * height sizes with their control flags, and upgrade passes all eight to a new UIAnchor.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAnchor;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIAnchor implements Serializable {
    @Expose
    public AnchorSide left;
    @Expose
    public AnchorSide right;
    @Expose
    public AnchorSide top;
    @Expose
    public AnchorSide bottom;
    @Expose
    public int sizeWidth;
    @Expose
    public boolean sizeControlsWidth;
    @Expose
    public int sizeHeight;
    @Expose
    public boolean sizeControlsHight;


    public UIAnchor upgrade() {

        // No field has an initializer, so unset edges reach UIAnchor as null, sizes as zero and
        // flags as false.
        return new UIAnchor(left, right, top, bottom, sizeWidth, sizeControlsWidth, sizeHeight, sizeControlsHight);
    }
}
