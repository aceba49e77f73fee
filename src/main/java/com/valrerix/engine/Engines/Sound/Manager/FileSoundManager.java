/*
 * Caches decoded sound files by path so that many emitters share one set of native sample buffers,
 * and drops each cache entry once no emitter uses it. Each path maps to a Sound record with a
 * state and a SoundData that holds the buffers plus weak references to its emitters. load decodes
 * on the calling thread. loadAsync decodes on HyperThread and then sets state and notifies the
 * listener on the engine thread. Adding a record attaches an update module whose parallel update
 * sweeps dead entries and detaches itself once the list is empty. A project swap clears every
 * collection.
 */
package com.valrerix.engine.Engines.Sound.Manager;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Engine.Modules.UpdateModule;
import com.valrerix.engine.Engines.Engine.Runnables.EngineRunnable;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Sound.Adapters.FileSoundEmitter;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FileSoundManager {

    /**
     * soundList holds every tracked record, including ones already superseded in soundFileMap by a
     * newer load of the same path, until the sweep removes them.
     */
    private static final List<Sound> soundList = new ArrayList<>();
    private static final Map<String, Sound> soundFileMap = new HashMap<>();

    /**
     * Scratch lists reused by update and cleared after each use, so they are empty between sweeps.
     */
    private static final List<Sound> removeSoundList = new ArrayList<>();
    private static final List<WeakReference<FileSoundEmitter>> removeEmitters = new ArrayList<>();

    private static final UpdateModule UPDATE_MODULE = new UpdateModule() {
        @Override
        public void parallelUpdate() {
            super.parallelUpdate();
            update();
        }
    };

    static {
        // Each collection is cleared under its own lock, the same lock the other methods use to
        // reach it.
        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                synchronized (soundList) {
                    soundList.clear();
                }
                synchronized (soundFileMap) {
                    soundFileMap.clear();
                }
                synchronized (removeSoundList) {
                    removeSoundList.clear();
                }
                synchronized (removeEmitters) {
                    removeEmitters.clear();
                }
            }
        });
    }

                      //================| removing updates |================//
    private static void update() {
        Profile profile = null;
        if (ProfilerV2.isActive()) // Only profile when the profiler is active
            profile = ProfilerV2.pushProfile("Sound manager");

        synchronized (soundList) {
            for (int i = 0; i < soundList.size(); i++) {
                Sound sound = soundList.get(i);
                // Loading records are skipped, so a pending async load is never swept out before
                // its callback sets its state.
                if (sound.state == State.Done || sound.state == State.Garbage) {
                    // A record with no data, such as a failed async load marked Garbage, is queued
                    // for removal directly.
                    if (sound.soundData == null) {
                        sound.state = State.Garbage;
                        removeSoundList.add(sound);
                    } else {
                        synchronized (sound.soundData.emitters) {
                            for (int ii = 0; ii < sound.soundData.emitters.size(); ii++) {
                                WeakReference<FileSoundEmitter> emitter = sound.soundData.emitters.get(ii);
                                // Only references cleared by GC are collected here; emitters that
                                // were explicitly destroyed have already been taken out through
                                // removeFromData.
                                if(emitter.get() == null) // Collected by GC!
                                    removeEmitters.add(emitter);
                            }

                            // removeAll matches these exact WeakReference objects, because
                            // WeakReference keeps identity equality.
                            sound.soundData.emitters.removeAll(removeEmitters);
                            removeEmitters.clear();

                            // Once no live emitter remains, the record drops its reference to the
                            // shared buffers and is queued for removal.
                            if (sound.soundData.emitters.isEmpty()) {
                                sound.state = State.Garbage;
                                sound.soundData = null;
                                removeSoundList.add(sound);
                            }
                        }
                    }
                }
            }

            if (!removeSoundList.isEmpty()) {
                synchronized (soundFileMap) {
                    for (int i = 0; i < removeSoundList.size(); i++) {
                        Sound sound = removeSoundList.get(i);
                        soundList.remove(sound);
                        // The map entry is removed only if it still points to this record, so a
                        // newer record loaded for the same path keeps its entry.
                        if (soundFileMap.get(sound.file) == sound)
                            soundFileMap.remove(sound.file);
                    }
                }
                removeSoundList.clear();
            }

            if (soundList.isEmpty()) {
                // Nothing is left to track, so sweeping stops until load or loadAsync attaches the
                // module again.
                UPDATE_MODULE.detach();
            }
        }
        ProfilerV2.pop(profile);
    }

    public static void removeFromData(FileSoundEmitter emitter) {
        // Does nothing when the path has no record or its data has already been released.
        Sound sound = findSound(emitter.getFile());
        if (sound == null)
            return;
        if (sound.soundData == null)
            return;
        sound.soundData.removeEmitter(emitter);
    }

    private static Sound findSound(String file) {
        synchronized (soundFileMap) {
            return soundFileMap.get(file);
        }
    }

    //================| Engine Side |================//
    private static FileSoundEmitter newEmitter(String file) {
        // Returns null, telling load to go on to slower paths, when the path is not cached or its
        // data has been released.
        Sound sound = findSound(file);
        if (sound == null)
            return null;
        if (sound.soundData == null)
            return null;
        FileSoundEmitter emitter = new FileSoundEmitter(sound.file, sound.soundData);
        sound.soundData.addEmitter(emitter);
        return emitter;
    }

    public static void loadAsync(String file, AsyncListener asyncListener) throws FileNotFoundException {
        Objects.requireNonNull(asyncListener, "listener can't be null");

        // Check if there already is a sound with same file
        Sound existing = findSound(file);
        // A Done record without data, or a Garbage record, falls through to a fresh load below.
        if (existing != null) {
            // There is already a file sound, just make a emitter of it
            if (existing.state == State.Done) {
                // Make a emitter (or use an old soundData).
                SoundData data = existing.soundData;
                if(data != null) {
                    FileSoundEmitter emitter = new FileSoundEmitter(existing.file, data);
                    data.addEmitter(emitter);
                    asyncListener.onLoaded(emitter);
                    return;
                }
            } else if (existing.state == State.Loading) {
                // Just wait until done and notify
                Engine.runOnEngine(new EngineRunnable(new EngineRunnable.Runnable() {
                    @Override
                    public boolean run() {
                        // Returns true while the other load is still pending, so the check stays
                        // queued. Returns false once the listener was notified or a new load
                        // was started for it.
                        if (existing.state == State.Loading)
                            return true;
                        if (existing.state == State.Done) {
                            if(existing.soundData != null) {
                                FileSoundEmitter emitter2 = new FileSoundEmitter(existing.file, existing.soundData);
                                existing.soundData.addEmitter(emitter2);
                                asyncListener.onLoaded(emitter2);
                                return false;
                            }
                        }
                        // The other load failed or its data was released, so the file is loaded again.
                        try {
                            // At this point the record is Garbage or Done without data, so the
                            // nested call skips both cached branches and starts a new load that
                            // replaces the map entry.
                            loadAsync(file, asyncListener);
                        } catch (FileNotFoundException e) {
                            asyncListener.onError(e);
                        }
                        return false;
                    }
                }));
                return;
            }
        }

        // Existence is checked before any thread work, so a missing file throws to the caller
        // instead of reaching onError.
        String path = ProjectController.getLoadedProjectLocation();
        String fileString = StringUtils.fixPath(path + "/" + file);
        File file_ = new File(fileString);
        if (!file_.exists())
            throw new FileNotFoundException("File doesn't exists!");
        Sound sound = new Sound();
        sound.file = file;
        // Marking the record Loading before it is published makes concurrent callers wait on it
        // instead of decoding the file again.
        sound.state = State.Loading;

        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decoding runs off the engine thread; state changes and listener calls are
                    // posted back to the engine thread.
                    FileSoundEmitter emitter = new FileSoundEmitter(file);
                    Engine.runOnEngine(new JAVARuntime.Runnable() {
                        @Override
                        public void run() {
                            // The SoundData constructor copies the emitter's buffers and registers
                            // the emitter itself.
                            sound.soundData = new SoundData(emitter);
                            sound.state = State.Done;
                            asyncListener.onLoaded(emitter);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Engine.runOnEngine(new JAVARuntime.Runnable() {
                        @Override
                        public void run() {
                            // A failed load leaves soundData null, and the Garbage state lets the
                            // next sweep drop the record.
                            sound.state = State.Garbage;
                            asyncListener.onError(e);
                        }
                    });
                }

            }
        });

        synchronized (soundList) {
            soundList.add(sound);
        }
        synchronized (soundFileMap) {
            soundFileMap.put(file, sound);
        }

        // Each load attaches the module, so a sweep is scheduled even if an earlier empty sweep
        // detached it.
        UPDATE_MODULE.attach();
    }

    /**
     * Synchronous variant that decodes on the calling thread when the file isn't cached, or when
     * its async load is still pending and this is the engine thread.
     */
    public static FileSoundEmitter load(String file) throws FileNotFoundException {
        // Fast path: the cached Done data gets a new sharing emitter with no locking of the map
        // here.
        FileSoundEmitter emitter = newEmitter(file);
        if(emitter != null)
            return emitter;

        // Check if a emitter already exists with the same data. And listen it loading for eliminate extra loading time.
        synchronized (soundFileMap) {
            Sound sound = soundFileMap.get(file);
            if (sound != null) {
                // Blocks, polling, while another load of the same file is in progress, with the map
                // lock released. The engine thread, which finishes that load, doesn't wait: it
                // decodes the file itself.
                boolean interrupted = false;
                while (sound.state == State.Loading && !Engine.isJavaRuntimeEngineThread()) {
                    try {
                        // wait releases soundFileMap for up to 1 ms and then re-checks, because
                        // nothing calls notify on the map.
                        soundFileMap.wait(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
                // The loop keeps waiting through interrupts, and the flag is restored afterwards
                // so callers can still see it.
                if (interrupted)
                    Thread.currentThread().interrupt();
                // If the other load failed, its data was released, or this is the engine thread
                // while the load is still pending, execution falls through to a synchronous
                // decode.
                if (sound.state == State.Done) {
                    // Make a emitter (or use an old soundData).
                    if(sound.soundData != null) {
                        FileSoundEmitter emitter2 = new FileSoundEmitter(sound.file, sound.soundData);
                        sound.soundData.addEmitter(emitter2);
                        return emitter2;
                    }
                }
            }
        }

        String path = ProjectController.getLoadedProjectLocation();
        String fileString = StringUtils.fixPath(path + "/" + file);
        File file_ = new File(fileString);
        if (!file_.exists())
            throw new FileNotFoundException("File doesn't exists!");

        Sound sound = new Sound();
        sound.file = file;

        // Create emitter
        FileSoundEmitter emitter2 = new FileSoundEmitter(file);
        // Together with the next line, this registers emitter2 twice, and removeEmitter later
        // clears both references.
        sound.soundData = new SoundData(emitter2);
        sound.soundData.addEmitter(emitter2);
        sound.state = State.Done;

        synchronized (soundList) {
            soundList.add(sound);
        }
        synchronized (soundFileMap) {
            // Replaces any earlier record for this path; the old record stays in soundList until
            // the sweep removes it.
            soundFileMap.put(file, sound);
        }

        UPDATE_MODULE.attach();

        return emitter2;
    }

                                //================| Classes |================//
    public interface AsyncListener {
        /**
         * For loads that wait or decode asynchronously, both callbacks run on the engine thread;
         * when data is already cached, onLoaded runs at once on the caller's thread.
         */
        void onError(Throwable throwable);
        void onLoaded(FileSoundEmitter emitter);
    }

    /**
     * Undefined is only the initial value before load or loadAsync sets a state; Garbage marks a
     * record for removal by the next sweep.
     */
    private enum State {
        Done,
        Loading,
        Undefined,
        Garbage
    }

    private static class Sound {
        private String file = null;
        private State state = State.Undefined;
        private SoundData soundData = null;
    }

    public static class SoundData {
        private int sampleRate = 0;
        private int stepsCount = 0;
        private NativeFloatBuffer leftData;
        private NativeFloatBuffer rightData;
        /**
         * References are weak so that the cache does not keep emitters alive; GC-cleared
         * references are pruned in update.
         */
        private final List<WeakReference<FileSoundEmitter>> emitters = new ArrayList<>();

        private SoundData(FileSoundEmitter emitter) {
            leftData = emitter.getLeftData();
            rightData = emitter.getRightData();
            sampleRate = emitter.getSampleRate();
            stepsCount = emitter.getStepsCount();
            addEmitter(emitter);
        }

        public NativeFloatBuffer getLeft() {
            return leftData;
        }

        public NativeFloatBuffer getRight() {
            return rightData;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getStepsCount() {
            return stepsCount;
        }

        public void addEmitter(FileSoundEmitter emitter) {
            Objects.requireNonNull(emitter, "emitter can't be null");
            synchronized (emitters) {
                emitters.add(new WeakReference<>(emitter));
            }
        }

        /**
         * Keeps scanning until a full pass finds no match, so every reference to the emitter is
         * removed: [A, B, A] with A removed ends as [B].
         */
        public void removeEmitter(FileSoundEmitter emitter) {
            Objects.requireNonNull(emitter, "emitter can't be null");
            synchronized (emitters) {
                boolean again = true;
                int index = 0;
                while (again) {
                    again = false;
                    for (int i = index; i < emitters.size(); i++) {
                        WeakReference<FileSoundEmitter> soundEmitterWeakReference = emitters.get(i);
                        if (soundEmitterWeakReference.get() == emitter) {
                            emitters.remove(soundEmitterWeakReference);
                            index = Mathf.clamp0(i - 1);
                            again = true;
                            break;
                        }
                    }
                }
            }
        }
    }

}
