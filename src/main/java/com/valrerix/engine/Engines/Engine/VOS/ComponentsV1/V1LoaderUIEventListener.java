/*
 * Holds version-one UI event listener settings from saved data and copies all seven, in declared
 * order, into a new UIEventListener on upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIEventListener;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIEventListener implements Serializable {
    @Expose
    public boolean enableGK = true;
    /**
     * gkName and axisName start as "button" and "slide"; enableGK starts true, while every other
     * flag starts false.
     */
    @Expose
    public String gkName = "button";
    @Expose
    public boolean onlyDownInside = false;
    @Expose
    public boolean enableSliding = false;
    @Expose
    public String axisName = "slide";
    @Expose
    public boolean onlyDownInsideSlide = false;
    @Expose
    public boolean ignoreOutsideSlide = false;

    public UIEventListener upgrade() {
        return new UIEventListener(enableGK, gkName, onlyDownInside, enableSliding, axisName, onlyDownInsideSlide, ignoreOutsideSlide);
    }
}
