/*
 * A component that, on each update of a playing game, writes itself and its object's global
 * position and rotation into the single listener held by Core.engine.soundEngine. It keeps no
 * sound state of its own: the only field is showGizmo, which the constructor and clone carry over.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The ears of the running game: each frame it hands its object's place and rotation to the sound
 * engine, which pans and fades every sound player from them.
 */
public class SoundListener extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SoundListener";

    public boolean showGizmo = true;

    public SoundListener() {
        super(SERIALIZED_NAME);
    }

    public SoundListener(boolean showGizmo) {
        this();
        this.showGizmo = showGizmo;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        // Outside play, or without an object, nothing is written, so the listener keeps the last
        // values a running game gave it.
        if (!isPlaying || gameObject == null) return;
        // These fields are overwritten each frame, so with several listeners the one updated last
        // decides what is heard.
        Core.engine.soundEngine.listener.comp = this;
        Core.engine.soundEngine.listener.position = gameObject.transform.getGlobalPosition();
        Core.engine.soundEngine.listener.rotation = gameObject.transform.getGlobalRotation();
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // A new empty list, so the inspector shows no fields and showGizmo cannot be edited there.
        return new LinkedList<>();
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_sound;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.SoundListener;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new SoundListener(showGizmo);
    }
}
