/*
 * Holds the listener's sound component together with a world position and rotation. The sound
 * engine computes volumes only when all three are non-null, and its freeMemory resets them to
 * null.
 */
package com.valrerix.engine.Engines.Sound.PipeLines;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class Listener {
    public SoundListener comp;
    public Vector3 position;
    public Quaternion rotation;

    public Listener(SoundListener comp, Vector3 position, Quaternion rotation) {
        this.comp = comp;
        this.position = position;
        this.rotation = rotation;
    }
}
