/*
 * Caches loaded sound data per path so each caller gets its own FileSoundEmitter while all
 * emitters for one path share a single SoundData buffer. Entries live in a list and in a map keyed
 * by path, both guarded by the class-wide lock; each entry's state and data are guarded by the
 * entry's own lock. Synchronous loads build the entry on the caller's thread, while asynchronous
 * loads register a Loading entry, finish it on a HyperThread task and report through a Listener.
 * Every load starts a cleanup hook that drops entries whose emitters have all been
 * garbage-collected, and the hook stops itself once nothing is tracked.
 */
package app.sound;

import app.assets.CompiledAssets;
import app.audio.FileSoundEmitter;
import com.valrerix.engine.Core.Core;
import app.events.CleanupHook;
import app.files.FileUtils;
import app.math.MathUtils;
import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import app.world.Engine;

import android.content.Context;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import util.delay.DelayedAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundCache {

    /**
     * Guards entries, entriesByPath and the two scratch lists; code holding it may then take an
     * entry's lock, in that order, as cleanupUnused and the synchronous wait loops do.
     */
    private static final Object lock = new Object();
    private static final List<Entry> entries = new ArrayList<Entry>();
    private static final Map<String, Entry> entriesByPath = new HashMap<String, Entry>();
    /**
     * Reused across cleanup passes instead of reallocating; only touched under lock and emptied at
     * the end of each pass.
     */
    private static final List<Entry> pendingRemoval = new ArrayList<Entry>();
    /**
     * Collects one entry's dead references for a single removeAll call; WeakReference uses
     * identity equals, so removeAll drops exactly those reference objects.
     */
    private static final List<WeakReference<FileSoundEmitter>> deadEmitterRefs = new ArrayList<WeakReference<FileSoundEmitter>>();
    /**
     * Started after every new entry is registered and stopped by cleanupUnused when entries
     * becomes empty; each onUpdate runs one cleanup pass.
     */
    private static final CleanupHook cleanupListener = new CleanupHook() {
        @Override
        public void onUpdate() {
            cleanupUnused();
        }
    };

    /**
     * Only the map lookup is under lock; callers take the returned entry's own lock before reading
     * its state or data.
     */
    private static Entry getEntry(String path) {
        synchronized (lock) {
            return entriesByPath.get(path);
        }
    }

    /**
     * Keys the cache by the absolute path, so the same file loaded through loadSound under a
     * different string gets a separate entry. An entry that already has data is reused; otherwise
     * an in-flight async load is waited out, and if it did not end in Done with data, a new
     * emitter is built from the file and replaces the map mapping.
     */
    public static FileSoundEmitter loadFile(File path) throws FileNotFoundException {
        if (path == null) {
            throw new FileNotFoundException("File can't be null");
        }

        if (!path.exists()) {
            throw new FileNotFoundException("File doesn't exists:" + path.getAbsolutePath());
        }

        String filePath = path.getAbsolutePath();

        // Fast path: any entry that still holds data yields a new emitter at once without waiting.
        FileSoundEmitter emitter = getLoaded(filePath);
        if (emitter != null) return emitter;

        // The wait loop runs with lock held; the async task it waits for only takes the entry's
        // own lock, so it can still finish and change the state.
        synchronized (lock) {
            Entry entry = entriesByPath.get(filePath);
            if (entry != null) {
                boolean syncInThread = true;
                while (syncInThread) {
                    try {
                        synchronized (entry.lock) {
                            syncInThread = entry.state == LoadState.Loading;
                        }

                        if (syncInThread) {
                            // Polls with a nominal 100-nanosecond sleep; the real delay depends on
                            // the platform's timer granularity.
                            Thread.sleep(0, 100);
                            continue; //keep going until the file is loaded or the state changes
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Reached once the state is no longer Loading; a Garbage entry from a failed
                    // load breaks out and a fresh load follows below.
                    synchronized (entry.lock) {
                        if (entry.state == LoadState.Done && entry.data != null) {
                            emitter = new FileSoundEmitter(entry.path, entry.data);
                            entry.data.addEmitter(emitter);
                            return emitter;
                        }
                    }
                    break;
                }
            }
        }
        // The new entry is complete before it is published, so other threads never see it in
        // Loading or with null data.
        Entry entry = new Entry();
        entry.path = filePath;

        emitter = new FileSoundEmitter(path);
        entry.data = new SoundData(emitter);
        // SoundData's constructor already registered this emitter, so it now has two weak
        // references; removeEmitter strips every copy.
        entry.data.addEmitter(emitter);
        entry.state = LoadState.Done;

        synchronized (lock) {
            entries.add(entry);
            // put replaces any older mapping for the path; the replaced entry stays in entries
            // until a cleanup pass finds it unused, and cleanup's identity check leaves this newer
            // mapping in place.
            entriesByPath.put(filePath, entry);
        }

        cleanupListener.start();

        return emitter;
    }

    /**
     * Keys the cache by the path string exactly as given. Before loading, it only proves the sound
     * exists, resolving the path one of three ways and throwing FileNotFoundException if the check
     * fails; the emitter itself is built from the raw path.
     */
    public static FileSoundEmitter loadSound(String path) throws FileNotFoundException {
        FileSoundEmitter emitter = getLoaded(path);
        if (emitter != null) return emitter;

        synchronized (lock) {
            Entry entry = entriesByPath.get(path);
            if (entry != null) {
                boolean syncInThread = true;
                while (syncInThread) {
                    try {
                        synchronized (entry.lock) {
                            syncInThread = entry.state == LoadState.Loading;
                        }

                        if (syncInThread) {
                            Thread.sleep(0, 100);
                            continue; //keep going until the file is loaded or the state changes
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    synchronized (entry.lock) {
                        if (entry.state == LoadState.Done && entry.data != null) {
                            emitter = new FileSoundEmitter(entry.path, entry.data);
                            entry.data.addEmitter(emitter);
                            return emitter;
                        }
                    }
                    break;
                }
            }
        }

        Context context = Core.getContext();

        // Marked path: every marker occurrence is stripped and the rest is checked as a classpath
        // resource, e.g. '@@ASSET@@sounds/a.ogg' is checked as '/assets/sounds/a.ogg'. The stream
        // is opened only to test existence and closed at once.
        if (path.startsWith("@@ASSET@@")) {
            InputStream fileInput = null;
            String innerPathUT = path;
            innerPathUT = innerPathUT.replace("@@ASSET@@", "");
            if (!innerPathUT.startsWith("/")) innerPathUT = "/" + innerPathUT;

            fileInput = context.getClass().getResourceAsStream("/assets" + innerPathUT);
            if (fileInput == null) {
                throw new FileNotFoundException("File doesn't exists:" + path);
            } else {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Unmarked path with an unmarked compiled path: the sound must exist as a file under
            // CompiledAssets.assetPath().
            if (!CompiledAssets.compiledPath(context).startsWith("@@ASSET@@")) { //ALL FILES ARE EXTERNAL HERE!
                String pathF = CompiledAssets.assetPath() + "/" + path;

                pathF = FileUtils.fixPath(pathF);

                File file = new File(pathF);

                if (!file.exists()) {
                    throw new FileNotFoundException("File doesn't exists:" + path);
                }
            } else {
                // Unmarked path with a marked compiled path: underscores are removed from the
                // folder part only, never from the file name. For 'sfx_ui/click.ogg' with compiled
                // path '@@ASSET@@/pack', fold becomes 'sfxui', fileName is '/click.ogg' (it keeps
                // the slash), and the resource checked is '/assets/pack/sfxui/click.ogg'.
                if (path.contains("/")) {
                    String fold = path.substring(0, path.lastIndexOf("/"));

                    String fileName = path.substring(path.lastIndexOf("/"));

                    if (fold.contains("_")) {
                        fold = fold.replace("_", "");
                    }

                    String fixedPath = fold + fileName;

                    fixedPath = CompiledAssets.compiledPath(context).replace("@@ASSET@@", "") + "/" + fixedPath;

                    InputStream fileInput = context.getClass().getResourceAsStream("/assets" + fixedPath);

                    if (fileInput == null) {
                        throw new FileNotFoundException("File doesn't exists:" + path);
                    } else {
                        try {
                            fileInput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A bare file name gets a leading slash, so 'click.ogg' with the same compiled
                    // path checks '/assets/pack/click.ogg'.
                    String fixedPath = path;

                    if (!fixedPath.startsWith("/")) fixedPath = "/" + fixedPath;

                    fixedPath = CompiledAssets.compiledPath(context).replace("@@ASSET@@", "") + fixedPath;

                    InputStream fileInput = context.getClass().getResourceAsStream("/assets" + fixedPath);
                    if (fileInput == null) {
                        throw new FileNotFoundException("File doesn't exists:" + path);
                    } else {
                        try {
                            fileInput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // As in loadFile, the entry is fully built before publishing, and the constructor plus
        // addEmitter register the emitter twice.
        Entry entry = new Entry();
        entry.path = path;

        emitter = new FileSoundEmitter(path);
        entry.data = new SoundData(emitter);
        entry.data.addEmitter(emitter);
        entry.state = LoadState.Done;
        synchronized (lock) {
            entries.add(entry);
            entriesByPath.put(path, entry);
        }

        cleanupListener.start();

        return emitter;
    }

    /**
     * Argument checks run on the caller's thread, so a missing file or null listener throws here.
     * The listener is called on the caller's thread when data is cached, from a delayed engine
     * action when a load is in flight, and otherwise from the HyperThread task that does the load.
     */
    public static void loadFileAsync(File file, Listener listener) throws FileNotFoundException {
        if (file == null) {
            throw new FileNotFoundException("File can't be null");
        }
        if (!file.exists()) {
            throw new FileNotFoundException("File doesn't exists:" + file.getAbsolutePath());
        }
        String path = file.getAbsolutePath();

        if (listener == null) {
            throw new NullPointerException("listener can't be null");
        }

        Entry entry = getEntry(path);
        if (entry != null) {
            // Any other case, such as a Garbage entry left by a failed load, falls through and
            // starts a new load.
            synchronized (entry.lock) {
                if (entry.state == LoadState.Done && entry.data != null) {
                    FileSoundEmitter emitter = new FileSoundEmitter(entry.path, entry.data);
                    entry.data.addEmitter(emitter);
                    listener.onLoaded(emitter);
                    return;
                } else if (entry.state == LoadState.Loading) {
                    // The action rechecks the entry each time it runs; Done with null data also
                    // keeps waiting, while Garbage or Undefined ends the action without calling
                    // the listener.
                    Engine.addDelayedAction(new DelayedAction(new DelayedAction.Action() {
                        @Override
                        public boolean run() {
                            synchronized (entry.lock) {
                                if (entry.state == LoadState.Loading) return true; //keep waiting

                                if (entry.state == LoadState.Done) {
                                    if (entry.data != null) {
                                        FileSoundEmitter emitter = new FileSoundEmitter(entry.path, entry.data);
                                        entry.data.addEmitter(emitter);
                                        listener.onLoaded(emitter);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                    }));
                    return;
                }
            }
        }

        // Created in Loading so that, once it is in the map, concurrent callers wait on it instead
        // of loading the same file again.
        final Entry newEntry = new Entry();
        newEntry.path = path;
        newEntry.state = LoadState.Loading;

        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileSoundEmitter emitter = new FileSoundEmitter(file);
                    // data and state change together under the entry lock, so waiters never see
                    // Done without data from this task; the listener runs on the worker thread
                    // while that lock is held.
                    synchronized (newEntry.lock) {
                        newEntry.data = new SoundData(emitter);
                        newEntry.state = LoadState.Done;
                        listener.onLoaded(emitter);
                    }
                } catch (Exception e) {
                    // A failure leaves data null and is reported through onError on the worker
                    // thread rather than thrown to the caller.
                    e.printStackTrace();
                    synchronized (newEntry.lock) {
                        // cleanupUnused removes Garbage entries; a later load of this path replaces
                        // it in the map.
                        newEntry.state = LoadState.Garbage;
                        listener.onError(e);
                    }
                }
            }
        });

        // Registered only after the task is submitted, so the task may already have set Done or
        // Garbage; later lookups and cleanup handle either state.
        synchronized (lock) {
            entries.add(newEntry);
            entriesByPath.put(path, newEntry);
        }

        cleanupListener.start();
    }

    /**
     * The existence checks run on the caller's thread after the cache lookup, so a missing sound
     * throws FileNotFoundException directly, while a failure inside the load task goes to onError.
     */
    public static void loadSoundAsync(String path, Listener listener) throws FileNotFoundException {
        if (listener == null) {
            throw new NullPointerException("listener can't be null");
        }

        Entry entry = getEntry(path);
        if (entry != null) {
            synchronized (entry.lock) {
                if (entry.state == LoadState.Done && entry.data != null) {
                    FileSoundEmitter emitter = new FileSoundEmitter(entry.path, entry.data);
                    entry.data.addEmitter(emitter);
                    listener.onLoaded(emitter);
                    return;
                } else if (entry.state == LoadState.Loading) {
                    Engine.addDelayedAction(new DelayedAction(new DelayedAction.Action() {
                        @Override
                        public boolean run() {
                            synchronized (entry.lock) {
                                if (entry.state == LoadState.Loading) return true; //keep waiting

                                if (entry.state == LoadState.Done) {
                                    if (entry.data != null) {
                                        FileSoundEmitter emitter = new FileSoundEmitter(entry.path, entry.data);
                                        entry.data.addEmitter(emitter);
                                        listener.onLoaded(emitter);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                    }));
                    return;
                }
            }
        }

        // Same three-way existence check as loadSound, with the same worked paths.
        Context context = Core.getContext();

        if (path.startsWith("@@ASSET@@")) {
            InputStream fileInput = null;

            String innerPathUT = path;
            innerPathUT = innerPathUT.replace("@@ASSET@@", "");
            if (!innerPathUT.startsWith("/")) innerPathUT = "/" + innerPathUT;

            fileInput = context.getClass().getResourceAsStream("/assets" + innerPathUT);
            if (fileInput == null) {
                throw new FileNotFoundException("File doesn't exists:" + path);
            } else {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!CompiledAssets.compiledPath(context).startsWith("@@ASSET@@")) {//ALL FILES ARE EXTERNAL HERE!
                String pathF = CompiledAssets.assetPath() + "/" + path;

                pathF = FileUtils.fixPath(pathF);

                File file = new File(pathF);

                if (!file.exists()) {
                    throw new FileNotFoundException("File doesn't exists:" + path);
                }
            } else {
                if (path.contains("/")) {
                    String fold = path.substring(0, path.lastIndexOf("/"));

                    String fileName = path.substring(path.lastIndexOf("/"));

                    if (fold.contains("_")) {
                        fold = fold.replace("_", "");
                    }

                    String fixedPath = fold + fileName;

                    fixedPath = CompiledAssets.compiledPath(context).replace("@@ASSET@@", "") + "/" + fixedPath;

                    InputStream fileInput = context.getClass().getResourceAsStream("/assets" + fixedPath);
                    if (fileInput == null) {
                        throw new FileNotFoundException("File doesn't exists:" + path);
                    } else {
                        try {
                            fileInput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String fixedPath = path;

                    if (!fixedPath.startsWith("/")) fixedPath = "/" + fixedPath;

                    fixedPath = CompiledAssets.compiledPath(context).replace("@@ASSET@@", "") + fixedPath;

                    InputStream fileInput = context.getClass().getResourceAsStream("/assets" + fixedPath);
                    if (fileInput == null) {
                        throw new FileNotFoundException("File doesn't exists:" + path);
                    } else {
                        try {
                            fileInput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        final Entry newEntry = new Entry();
        newEntry.path = path;
        newEntry.state = LoadState.Loading;

        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The emitter is built from the raw path string, the same string used as the
                    // map key.
                    FileSoundEmitter emitter = new FileSoundEmitter(path);
                    synchronized (newEntry.lock) {
                        newEntry.data = new SoundData(emitter);
                        newEntry.state = LoadState.Done;
                        listener.onLoaded(emitter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    synchronized (newEntry.lock) {
                        newEntry.state = LoadState.Garbage;
                        listener.onError(e);
                    }
                }
            }
        });

        synchronized (lock) {
            entries.add(newEntry);
            entriesByPath.put(path, newEntry);
        }

        cleanupListener.start();
    }

    /**
     * data is non-null only for Done entries, since every place that sets data also sets Done and
     * cleanup nulls data when marking Garbage; each call adds one more weak reference to the
     * shared data.
     */
    private static FileSoundEmitter getLoaded(String path) {
        Entry entry = getEntry(path);
        if (entry != null) {
            synchronized (entry.lock) {
                if (entry.data != null) {
                    FileSoundEmitter emitter = new FileSoundEmitter(entry.path, entry.data);
                    entry.data.addEmitter(emitter);
                    return emitter;
                }
            }
        }
        return null;
    }

    /**
     * Removes every weak reference to this emitter from its path's shared data; the entry itself
     * goes only on a later cleanup pass once no references remain. The lookup uses the emitter's
     * getPath, so it finds the entry only when that string equals the cache key.
     */
    protected static void releaseEmitter(FileSoundEmitter data) {
        Entry entry = getEntry(data.getPath());
        if (entry != null) {
            synchronized (entry.lock) {
                if (entry.data != null) {
                    entry.data.removeEmitter(data);
                }
            }
        }
    }

    /**
     * Runs from the cleanup hook. Only Done and Garbage entries are examined, so loads in progress
     * are never dropped. Entries with no reachable emitter lose their data and are removed after the scan,
     * so entries is not changed while indexed.
     */
    private static void cleanupUnused() {
        // section is null when SaveGameHooks is disabled and is still passed to attachStore after
        // the pass.
        ProfilerSection section = SaveGameHooks.isEnabled() ? SaveGameHooks.openStore("Sound manager") : null;

        synchronized (lock) {

            //cleanup references
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                synchronized (entry.lock) {
                    // Failed async loads and entries marked on an earlier pass are queued without
                    // looking at data.
                    if (entry.state == LoadState.Garbage) {
                        pendingRemoval.add(entry);
                        continue;
                    }
                    if (entry.state == LoadState.Done) {
                        if (entry.data == null) {
                            entry.state = LoadState.Garbage;
                            pendingRemoval.add(entry);
                            continue;
                        }
                        // Same monitor as addEmitter and removeEmitter, so no reference is added
                        // or removed during the scan. Example: references to emitters A and B
                        // where B was collected leave one reference, and the entry stays.
                        synchronized (entry.data.emitterRefs) {
                            //remove emitters that are no longer referenced
                            for (int j = 0; j < entry.data.emitterRefs.size(); j++) {
                                WeakReference<FileSoundEmitter> ref = entry.data.emitterRefs.get(j);

                                if (ref.get() == null) {
                                    deadEmitterRefs.add(ref);
                                }
                            }
                            entry.data.emitterRefs.removeAll(deadEmitterRefs);
                            deadEmitterRefs.clear();

                            // Once the last reference is gone, the buffer is no longer reachable
                            // from the cache and getLoaded stops handing out emitters for this
                            // path.
                            if (entry.data.emitterRefs.isEmpty()) {
                                entry.state = LoadState.Garbage;
                                entry.data = null;
                                pendingRemoval.add(entry);
                            }
                        }
                    }
                }
            }

            //remove pending entries that arent used
            if (!pendingRemoval.isEmpty()) {
                for (int i = 0; i < pendingRemoval.size(); i++) {
                    Entry entry = pendingRemoval.get(i);
                    entries.remove(entry);
                    // A later load may have put a newer entry under the same path; only a mapping
                    // that still points at this exact entry is removed.
                    if (entriesByPath.get(entry.path) == entry) {
                        entriesByPath.remove(entry.path);
                    }
                }
                pendingRemoval.clear();
            }

            //nothing left to track, stop the cleanup hook
            if (entries.isEmpty()) {
                // Loading entries count as tracked, so the hook keeps running while any async load
                // is pending; the next load restarts it.
                cleanupListener.stop();
            }
        }

        SaveGameHooks.attachStore(section);
    }

    /**
     * Undefined is only the initial value of a new Entry; registered entries are Loading, Done or
     * Garbage, and cleanupUnused skips Loading and Undefined.
     */
    public enum LoadState {
        Done, Loading, Undefined, Garbage
    }

    /**
     * Holds the buffer and format taken from the first emitter of a path, plus weak references to
     * every emitter sharing it, so the cache alone never keeps an emitter reachable.
     */
    public static class SoundData {
        private final NativeFloatBuffer buffer;
        private int sampleRate = 0, channels = 0;
        private final List<WeakReference<FileSoundEmitter>> emitterRefs = new ArrayList<WeakReference<FileSoundEmitter>>();

        public SoundData(FileSoundEmitter emitter) {
            buffer = emitter.getBuffer();
            sampleRate = emitter.getSampleRate();
            channels = emitter.getChannels();

            addEmitter(emitter);
        }

        /**
         * Duplicates are allowed: each call appends a new reference, even for an emitter already
         * listed.
         */
        public void addEmitter(FileSoundEmitter emitter) {
            if (emitter == null) throw new NullPointerException("emitter can't be null");

            synchronized (emitterRefs) {
                emitterRefs.add(new WeakReference<FileSoundEmitter>(emitter));
            }
        }

        public NativeFloatBuffer getBuffer() {
            return buffer;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannels() {
            return channels;
        }

        /**
         * After each removal the scan restarts one index back, kept non-negative, because later
         * elements shift down. With references [A, A, B] and emitter A, index 0 is removed, the
         * rescan from 0 removes the next A, and a final pass finds none and exits.
         */
        public void removeEmitter(FileSoundEmitter emitter) {
            if (emitter == null) throw new NullPointerException("emitter can't be null");

            synchronized (emitterRefs) {
                boolean rem = true;
                int start = 0;
                //must remove ALL references to the same emitter
                while (rem) {
                    rem = false;
                    for (int i = start; i < emitterRefs.size(); i++) {
                        WeakReference<FileSoundEmitter> ref = emitterRefs.get(i);

                        if (ref.get() == emitter) {
                            rem = true;
                            emitterRefs.remove(ref);
                            start = MathUtils.nonNegative(i - 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * onLoaded receives a fresh emitter sharing the path's data and may run on the caller's
     * thread, in a delayed engine action or in the load task; onError is only called from a failed
     * load task.
     */
    public interface Listener {
        void onLoaded(FileSoundEmitter data);

        void onError(Throwable throwable);
    }

    /**
     * One cached path: state and data are read and written under this entry's lock, and path is
     * the map key, set before registration and never reassigned.
     */
    private static class Entry {
        private LoadState state = LoadState.Undefined;
        private SoundData data = null;

        private final Object lock = new Object();
        private String path;
    }
}
