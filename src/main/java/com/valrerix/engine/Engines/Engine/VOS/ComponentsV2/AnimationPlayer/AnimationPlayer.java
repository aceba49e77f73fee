package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationEntry;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the animation files of its object. While the game runs, every playing animation poses the
 * object's hierarchy for its current frame and moves on by the frame time; in the animation
 * editor, the animation being edited does so.
 */
public class AnimationPlayer extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "AnimationPlayer";
    /**
     * Keyframe times count frames at this rate.
     */
    public static final int FRAMES_PER_SECOND = 30;
    /**
     * The extension the Files panel gives a new animation.
     */
    private static final String ANIMATION_FORMAT = ".anim";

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
        if (gameObject == null) return;
        // The flag the objects pass here is their editor flag; the game plays while GameController
        // runs. In the animation editor the player being edited plays what its time line plays.
        boolean previewing = Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor
                && Core.editor.worldViewConfig.animationPlayer == this;
        if (!GameController.isRunning() && !previewing) return;

        float frames = Time.getScaledDeltaTime() * FRAMES_PER_SECOND;
        for (Animation animation : previewing ? Collections.singletonList(Core.editor.worldViewConfig.Animation) : getAnimationsList()) {
            if (animation == null || !animation.isPlaying()) continue;
            animation.setFrame(gameObject, (int) animation.frameTime);
            animation.frameTime += frames * animation.speed;

            // Past the last keyframe (or before the first, played backwards) a looping animation
            // starts over, another one ends there, posed at that keyframe.
            int length = animation.getLength(true);
            if (animation.frameTime > length || animation.frameTime < 0) {
                boolean forward = animation.frameTime > length;
                if (animation.isLoop()) {
                    animation.frameTime = forward ? 0 : length;
                } else {
                    animation.frameTime = forward ? length : 0;
                    animation.setFrame(gameObject, (int) animation.frameTime);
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
        if (Core.eventListeners.core2ATL != null)
            Core.eventListeners.core2ATL.loadAnimation(first);
    }

    /**
     * The animation editor goes on with another of this player's animations.
     */
    private void editAnimation(Animation animation) {
        if (Core.eventListeners.core2controller != null)
            Core.eventListeners.core2controller.enterAnimationEditor(gameObject, animation, this);
        if (Core.eventListeners.core2AE != null)
            Core.eventListeners.core2AE.changeAnimation(gameObject, animation, this);
        if (Core.eventListeners.core2ATL != null)
            Core.eventListeners.core2ATL.loadAnimation(animation);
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
     * The animation layers for the animation editor: a button per animation, which the editor then
     * edits.
     */
    public List<InsEntry> getAEAL(Context context) {
        List<InsEntry> list = new LinkedList<>();
        for (final Animation animation : getAnimationsList()) {
            list.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    editAnimation(animation);
                }

                @Override
                public Variable get() {
                    return null;
                }
            }, animation.getName(), InsEntry.Type.Button));
        }
        return list;
    }

    /**
     * The player's animation files, each can be swapped for another, and "Add animation", which
     * takes one more; a changed list is read again on its next use.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        for (final AnimationEntry entry : entriesList) {
            list.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value == null) return;
                    entry.file = value.str_value;
                    animations = null;
                }

                @Override
                public Variable get() {
                    return new Variable("", entry.file);
                }
            }, "Animation", InsEntry.Type.InputFile, ANIMATION_FORMAT));
        }
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                entriesList.add(new AnimationEntry(value.str_value));
                animations = null;
                // The new file gets its own line.
                if (Core.editor.inspectorToCore != null) Core.editor.inspectorToCore.refreshObject(0);
            }

            @Override
            public Variable get() {
                return new Variable("", "");
            }
        }, "Add animation", InsEntry.Type.InputFile, ANIMATION_FORMAT));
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

    /**
     * Node-script members of AnimationPlayer: getAnimation(name) gives the player's animation of
     * that name (its file's name, as the Animation tab lists it), whose play() and playInLoop()
     * start it. Filled by initInterpreteList.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(new CD(new Caller("getAnimation()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() != null && pl.getParent().animationPlayer != null && pl.getVariables().get(0) != null) {
                    for (Animation animation : pl.getParent().animationPlayer.getAnimationsList()) {
                        if (animation.getName().equals(pl.getVariables().get(0).str_value)) return new Variable("", animation);
                    }
                }
                Core.console.LogError("NS Error: getAnimation() found no such animation on the AnimationPlayer.");
                return null;
            }
        }, 1, Variable.Type.Animation)));
        dictionary = list.toArray(new CD[0]);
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
