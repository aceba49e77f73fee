/*
 * Bundles a sound player component with a position vector in public, mutable fields that the
 * constructor sets.
 */
package com.valrerix.engine.Engines.Sound.PipeLines;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class Player {
    public SoundPlayer comp;
    public Vector3      position;

    public Player(SoundPlayer comp, Vector3 position){
        this.comp = comp;
        this.position = position;
    }
}
