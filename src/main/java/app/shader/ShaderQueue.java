/*
 * Passes release tasks between threads through four lists, each guarded by synchronizing on
 * itself. enqueue appends to incoming. update moves incoming into working and picks out tasks
 * whose program was collected or marked garbage; those in the active state are also added to
 * ready. dispatchReady runs the callback for each ready task and then empties ready.
 */
package app.shader;

import app.world.Engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ShaderQueue {

    public interface ShaderCallback {
        void onReady(ShaderTask task);
    }

    /**
     * finished is scratch space for update, holding the tasks to remove from working once the loop
     * is done.
     */
    public final List<ShaderTask> working = new ArrayList<>();
    public final List<ShaderTask> finished = new ArrayList<>();

    public final List<ShaderTask> incoming = new ArrayList<>();
    public final List<ShaderTask> ready = new ArrayList<>();

    public final ShaderCallback callback;

    public ShaderQueue(ShaderCallback callback) {
        this.callback = callback;
    }

    public void enqueue(ShaderTask task) {
        Objects.requireNonNull(task);
        synchronized (incoming) {
            incoming.add(task);
        }
    }

    public void update() {
        synchronized (working) {

            /* MOVE INCOMING -> WORKING */
            synchronized (incoming) {
                working.addAll(incoming);
                incoming.clear();
            }

            /* CHECK WORKING TASKS */
            for (int i = 0; i < working.size(); i++) {
                ShaderTask t = working.get(i);

                try {
                    if (t.isAlive()) {
                        // shader still referenced and not garbage -> keep it
                        Boolean garbage = Optional.ofNullable(t.getShader()).map(s -> s.isGarbage()).orElse(null);
                        if (garbage == null) {
                            continue;
                        }
                        if (!garbage) {
                            continue;
                        }
                    }

                    // Only tasks in the active state reach the callback; any others are dropped
                    // from working without releasing their GL objects.
                    if (t.state == Engine.ACTIVE) {
                        synchronized (ready) {
                            ready.add(t);
                        }
                    }

                    finished.add(t);
                } catch (Exception e) {
                    // a failing task is dropped
                    finished.add(t);
                }
            }

            if (!finished.isEmpty()) {
                // Removal waits until after the index loop, because removing inside it would shift
                // the indices and skip tasks.
                working.removeAll(finished);
                finished.clear();
            }
        }
    }

    /**
     * Runs the callback for every task collected by update().
     */
    public void dispatchReady() {
        synchronized (ready) {
            for (int i = 0; i < ready.size(); i++) {
                ShaderTask t = ready.get(i);
                callback.onReady(t);
            }
            ready.clear();
        }
    }
}
