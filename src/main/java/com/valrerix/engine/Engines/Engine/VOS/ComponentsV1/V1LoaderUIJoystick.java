/*
 * Holds version-one joystick settings from saved data; upgrade copies them into a new UIJoystick.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIJoystick;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIJoystick implements Serializable {
    @Expose
    public float handleSize = 50f;
    @Expose
    public float positionDamping = 8f;
    @Expose
    public boolean enableGA = true;
    @Expose
    public String gaName = "joystick";
    @Expose
    public boolean invertY = false;
    @Expose
    public boolean invertX = false;

    public UIJoystick upgrade() {

        // The arguments pass invertY before invertX, the reverse of the fields' declared order.
        return new UIJoystick(handleSize, positionDamping, enableGA, gaName, invertY, invertX);
    }
}
