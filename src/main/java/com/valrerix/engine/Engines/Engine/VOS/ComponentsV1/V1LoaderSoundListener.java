/*
 * Holds the version-one sound listener flag from saved data; upgrade passes it to a new
 * SoundListener, with showGizmo false unless set.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;

import java.io.Serializable;

@Deprecated
public class V1LoaderSoundListener implements Serializable {
    @Expose
    public boolean showGizmo;


    public SoundListener upgrade() {

        return new SoundListener(showGizmo);
    }
}
