package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationEntry;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the animation files of its object. While the game runs, every playing animation poses the
 * object's hierarchy for its current frame and moves on by the frame time.
 */
public class AnimationPlayer extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "AnimationPlayer";
    /**
     * Keyframe times count frames at this rate.
     */
    public static final int FRAMES_PER_SECOND = 30;

    @Expose
    private List<AnimationEntry> entriesList;

    private transient List<Animation> animations;

    public AnimationPlayer() {
        super(SERIALIZED_NAME);
        this.entriesList = new ArrayList<>();
    }

    public AnimationPlayer(List<AnimationEntry> entriesList) {
        super(SERIALIZED_NAME);
        this.entriesList = entriesList != null ? entriesList : new ArrayList<AnimationEntry>();
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        // The flag the objects pass here is their editor flag; the game plays while GameController runs.
        if (!GameController.isRunning() || gameObject == null) return;

        float frames = Time.getScaledDeltaTime() * FRAMES_PER_SECOND;
        for (Animation animation : getAnimationsList()) {
            if (!animation.isPlaying()) continue;
            animation.setFrame(gameObject, (int) animation.frameTime);
            animation.frameTime += frames * animation.speed;

            // Past the last keyframe a looping animation starts over, another one ends there.
            int length = animation.getLength(true);
            if (animation.frameTime > length) {
                if (animation.isLoop()) {
                    animation.frameTime = 0;
                } else {
                    animation.frameTime = length;
                    animation.playing = false;
                }
            }
        }
    }

    /**
     * Loads the animation files on first use. A file that can't be read is left out.
     */
    public List<Animation> getAnimationsList() {
        if (animations == null) {
            animations = new ArrayList<>();
            for (AnimationEntry entry : entriesList) {
                if (entry == null || entry.file == null) continue;
                try {
                    String json = Core.classExporter.loadJson(entry.file);
                    Animation animation = Core.classExporter.getBuilder().fromJson(json, Animation.class);
                    if (animation == null) continue;
                    animation.file = entry.file;
                    animations.add(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return animations;
    }

    /**
     * Opens the animation editor on this player's object with its first animation (none when the
     * player holds none). With reload the animation files are read again first.
     */
    public void enterAnimationEditor(Context context, boolean reload) {
        if (reload) animations = null;
        List<Animation> list = getAnimationsList();
        Animation first = list.isEmpty() ? null : list.get(0);
        if (Core.eventListeners.core2controller != null)
            Core.eventListeners.core2controller.enterAnimationEditor(gameObject, first, this);
        if (Core.eventListeners.core2AE != null)
            Core.eventListeners.core2AE.enterAnimationEditor(gameObject, first, this);
        if (Core.eventListeners.core2editor != null)
            Core.eventListeners.core2editor.enterAnimationEditor(gameObject, first);
    }

    /**
     * Writes every loaded animation back to its file.
     */
    public void saveAnimations(Context context) {
        if (animations == null) return;
        for (Animation animation : animations) {
            if (animation.file != null) {
                Core.classExporter.exportJson(animation.file, animation.toJson(), context);
            }
        }
    }

    /**
     * The animation layers for the animation editor: one line per animation.
     */
    public List<InsEntry> getAEAL(Context context) {
        List<InsEntry> list = new LinkedList<>();
        for (Animation animation : getAnimationsList()) {
            list.add(new InsEntry(animation.getName(), InsEntry.Type.NoteText));
        }
        return list;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        for (AnimationEntry entry : entriesList) {
            list.add(new InsEntry("" + entry.file, InsEntry.Type.NoteText));
        }
        return list;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_material;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.AnimationPlayer;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        List<AnimationEntry> entries = new ArrayList<>();
        for (AnimationEntry entry : entriesList) {
            entries.add(entry.clone());
        }
        return new AnimationPlayer(entries);
    }
}
