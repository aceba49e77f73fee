package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Sound.Adapters.FileSoundEmitter;
import com.valrerix.engine.Engines.Sound.Manager.FileSoundManager;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Plays a sound file of the project from its object, through the engine's sound path: the file
 * is decoded once by FileSoundManager and its channels go to a native emitter. The sound engine
 * sets leftVolume and rightVolume each frame from the object's place relative to the sound
 * listener and diameter; they are multiplied by volume when sent to the emitter.
 */
public class SoundPlayer extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "SoundPlayer";

    @Expose
    public String file = "";
    @Expose
    public boolean playOnStart = true;
    @Expose
    public float volume = 1f;
    @Expose
    public float diameter = 10f;
    @Expose
    public boolean loop = false;
    @Expose
    public boolean showGizmo = true;
    @Expose
    public boolean showDiameterGizmo = false;

    public transient float leftVolume = 1f, rightVolume = 1f;
    /**
     * Set while the sound engine holds the player paused because the app left the screen.
     */
    public transient boolean pauseSoundEngine = false;
    private transient FileSoundEmitter emitter;

    public SoundPlayer() {
        super(SERIALIZED_NAME);
    }

    public SoundPlayer(String file, boolean playOnStart, float volume, float diameter, boolean loop, boolean showGizmo, boolean showDiameterGizmo) {
        super(SERIALIZED_NAME);
        this.file = file;
        this.playOnStart = playOnStart;
        this.volume = volume;
        this.diameter = diameter;
        this.loop = loop;
        this.showGizmo = showGizmo;
        this.showDiameterGizmo = showDiameterGizmo;
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.start(gameObject, engine, context, isPlaying);
        // Only a running game registers with the sound engine and plays. The last argument is
        // the object's editor flag, not the game state.
        if (!GameController.isRunning()) return;
        if (!Core.engine.soundEngine.players.contains(this)) {
            Core.engine.soundEngine.players.add(this);
        }
        if (playOnStart) {
            play();
        }
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        if (emitter != null) {
            // A player the sound engine paused stays silent until it is resumed.
            float gain = pauseSoundEngine ? 0 : volume;
            emitter.setVolume(Mathf.clamp(0, leftVolume * gain, 1), Mathf.clamp(0, rightVolume * gain, 1));
        }
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // A removed player falls silent and leaves the sound engine.
        stop();
        Core.engine.soundEngine.players.remove(this);
        super.turnGarbage(engine, context);
    }

    /**
     * Starts the file from its beginning. A missing or unreadable file leaves the player silent.
     */
    public void play() {
        stop();
        if (file == null || file.isEmpty()) return;
        try {
            emitter = FileSoundManager.load(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        pauseSoundEngine = false;
        if (emitter != null) {
            emitter.destroy();
            emitter = null;
        }
    }

    public boolean isPlaying() {
        return emitter != null && !pauseSoundEngine;
    }

    /**
     * The emitter holding the decoded file while the player plays, else null.
     */
    public FileSoundEmitter getEmitter() {
        return emitter;
    }

    public void pauseSoundEngine() {
        if (emitter != null) {
            pauseSoundEngine = true;
        }
    }

    public void unPauseSoundEngine() {
        pauseSoundEngine = false;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) {
            return list;
        }

        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) file = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + file);
            }
        }, "File", InsEntry.Type.String, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) playOnStart = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + playOnStart);
            }
        }, "Play on start", InsEntry.Type.SingleLineBoolean, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) loop = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + loop);
            }
        }, "Loop", InsEntry.Type.SingleLineBoolean, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) volume = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + volume);
            }
        }, "Volume", InsEntry.Type.SLFloat, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) diameter = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + diameter);
            }
        }, "Diameter", InsEntry.Type.SLFloat, context));
        return list;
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
        return Type.SoundPlayer;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Copies the settings only; the clone starts without a player.
        return new SoundPlayer(file, playOnStart, volume, diameter, loop, showGizmo, showDiameterGizmo);
    }
}
