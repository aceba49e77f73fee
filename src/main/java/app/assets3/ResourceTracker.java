/*
 * Tracks ResourceHandles for textures and turns handles whose texture is gone or disposed into
 * unload requests, reported to an UnloadListener by slot. collectExpired moves such handles from
 * handles into unloadQueue and reopens the flushing gate. flushUnloadQueue then passes that gate
 * once and reports a small batch from the queue. unload reports a live texture's slot directly,
 * and each handle's unloadRequested flag keeps its slot from being reported twice.
 */
package app.assets3;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import app.texture.Texture2;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceTracker {

    public final UnloadListener unloadListener;
    public final List<ResourceHandle> handles = new ArrayList<>();
    public final List<ResourceHandle> unloadQueue = new ArrayList<>();
    /**
     * Scratch list used only inside collectExpired, so the expired handles leave handles in one
     * removeAll; it is emptied afterwards.
     */
    public final List<ResourceHandle> expiredHandles = new ArrayList<>();
    public final AtomicBoolean flushing = new AtomicBoolean(false);

    public ResourceTracker(UnloadListener unloadListener) {
        this.unloadListener = unloadListener;
    }

    public void track(ResourceHandle handle){
        synchronized (handles){
            handles.add(handle);
        }
    }

    public void collectExpired(){
        // Holds handles, expiredHandles and unloadQueue, in that order, for the whole scan, so
        // none of the lists can change mid-scan.
        synchronized (handles){
            synchronized (expiredHandles){
                synchronized (unloadQueue) {
                    for (int i = 0; i < handles.size(); i++) {
                        ResourceHandle handle = handles.get(i);
                        if (handle == null) {
                            continue;
                        }

                        if (!handle.isAlive()) {
                            unloadQueue.add(handle);
                            expiredHandles.add(handle);
                            continue;
                        }

                        Texture2 tex = handle.reference.get();
                        // The texture is read again because it may be collected between isAlive
                        // and this get. A live texture that reports isDisposed expires as well.
                        if (tex == null || tex.isDisposed()) {
                            unloadQueue.add(handle);
                            expiredHandles.add(handle);
                        }
                    }
                }
                if (!expiredHandles.isEmpty()) {
                    handles.removeAll(expiredHandles);
                    expiredHandles.clear();
                }
            }
        }
        synchronized (flushing) {
            // Reopens the gate so the next flushUnloadQueue call can process the queue. Until
            // then, repeated flushes do nothing.
            flushing.set(false);
        }
    }

    public void unload(Texture2 texture2){
        // release runs even when no tracked handle matches. The listener hears the slot only on
        // the first unload of a handle.
        texture2.release();
        ResourceHandle handle = findLoaded(texture2);
        synchronized (unloadQueue) {
            if (handle == null || handle.unloadRequested) {
                return;
            }
            handle.unloadRequested = true;
        }
        unloadListener.onUnload(handle.slot);
    }

    public ResourceHandle findLoaded(Texture2 texture2){
        synchronized (handles){
            for(int i = 0; i < handles.size(); i++){
                ResourceHandle handle = handles.get(i);
                if(handle == null){
                    continue;
                }
                if(handle.isAlive() && handle.getRaw() == texture2 && !handle.unloadRequested){
                    return handle;
                }
            }
        }
        return null;
    }

    public void reset(){
        // Takes no locks, unlike clear, so it fits only moments when no other thread is using the
        // tracker.
        handles.clear();
        unloadQueue.clear();
        expiredHandles.clear();
        flushing.set(false);
    }

    public void clear(){
        synchronized (handles){
            handles.clear();
        }
        synchronized (unloadQueue){
            unloadQueue.clear();
        }
        synchronized (expiredHandles){
            expiredHandles.clear();
        }
        synchronized (flushing){
            flushing.set(false);
        }
    }

    public void flushUnloadQueue(){
        synchronized (flushing) {
            if (flushing.compareAndSet(false, true)) {
                synchronized (unloadQueue){
                    if (!unloadQueue.isEmpty()){
                        // The budget is 1% of the queue, but at least 1: 250 queued gives 2
                        // removals and 50 gives 1. Skipped handles still use up budget.
                        int budget = Mathf.max(1, unloadQueue.size() / 100);
                        while (!unloadQueue.isEmpty() && budget > 0){
                            budget--;
                            ResourceHandle handle = unloadQueue.remove(0);
                            if (handle != null && !handle.unloadRequested) {
                                handle.unloadRequested = true;
                                unloadListener.onUnload(handle.slot);
                            }
                        }
                    }
                }
            }
        }
    }

    public interface UnloadListener {
        void onUnload(int key);
    }
}
