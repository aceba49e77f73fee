/*
 * Holds version-one sound player settings from saved data and copies them, in declared order, into
 * a new SoundPlayer on upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import java.io.Serializable;

@Deprecated
public class V1LoaderSoundPlayer implements Serializable {
    @Expose
    public String file;
    @Expose
    public boolean playOnStart;
    @Expose
    public float volume;
    @Expose
    public float diameter;
    @Expose
    public boolean loop;
    @Expose
    public boolean showGizmo;
    @Expose
    public boolean showDiameterGizmo;

    @Deprecated
    public V1LoaderSoundPlayer() {
    }


    public SoundPlayer upgrade() {

        // No field has an initializer, so unset values reach SoundPlayer as a null file, zero
        // volume and diameter, and false flags.
        return new SoundPlayer(file, playOnStart, volume, diameter, loop, showGizmo, showDiameterGizmo);
    }

}
