/*
 * Runs queued Runnables one at a time, in the order they were added, on a single background
 * thread. execute() appends to a list guarded by the BLOCK monitor, and start() creates the
 * worker, which repeatedly takes the head of that list and runs it outside the lock. stop() raises
 * a flag that the worker checks after each pass; the worker then clears its own reference and the
 * flag so start() can be called again.
 */
package JAVARuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LooperThread {

    private Thread thread;

    private final Object BLOCK = new Object();
    private final List<java.lang.Runnable> runnables = new ArrayList<>();


    private final AtomicBoolean stop = new AtomicBoolean();

    public void execute(java.lang.Runnable runnable){
        synchronized (BLOCK) {
            runnables.add(runnable);
        }
    }

    public void start() {
        synchronized (BLOCK) {
            if (thread != null) {
                // thread stays non-null until the worker loop exits and clears it, so calling
                // start() while a worker is still running throws.
                throw new RuntimeException("Thread already started!");
            }
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        java.lang.Runnable current = null;

                        synchronized (BLOCK){
                            if (!runnables.isEmpty()) {
                                current = runnables.remove(0);
                            }
                        }

                        if (current != null) {
                            // Runs outside the lock so other threads can keep calling execute()
                            // while a task is in progress.
                            current.run();
                        }

                        // Checked after at most one task per pass, so stop takes effect once the
                        // current task returns; any tasks still queued stay in the list.
                        if(stop.get()){
                            break;
                        }
                    }

                    //Clean refs
                    synchronized (BLOCK){
                        thread = null;
                        // Resetting the flag here keeps the next start() from exiting after its
                        // first pass.
                        stop.set(false);
                    }
                }
            });
            thread.start();
        }
    }

    public void stop(){
        stop.set(true);
    }
}
