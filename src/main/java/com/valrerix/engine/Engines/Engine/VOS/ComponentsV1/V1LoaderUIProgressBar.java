/*
 * Maps a stored V1 progress bar entry onto a UIProgressBar through upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIProgressBar;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.SingleImage;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

/**
 * Reads a V1 progress bar entry. Missing images stay null.
 */
@Deprecated
public class V1LoaderUIProgressBar implements Serializable {
    @Expose
    public SingleImage background;
    @Expose
    public SingleImage handle;
    @Expose
    public float maxValue;
    @Expose
    public float value;

    public GameObject gameObject;


    public UIProgressBar upgrade() {

        // The four exposed fields go through unchanged and in declared order.
        return new UIProgressBar(background, handle, maxValue, value);
    }
}
