/*
 * Runs file operations one at a time, in the order they were requested. Each public method wraps
 * its request in an Execution, appends it to executionList and calls loop. loop starts the head
 * entry on a background thread only while no other entry runs, which executing guards. When that
 * entry reports back, the callback removes it, records its result, clears executing and calls loop
 * again, so the next entry starts. The request methods and loop are synchronized on this object,
 * and the callback updates the shared state inside the same lock.
 */
package com.valrerix.engine.Core.Components.Refactor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

//TODO REFACTOR ME
public class Refactor {

    /**
     * True from the moment loop starts an entry until that entry's callback fires; it keeps a
     * second entry from starting alongside it.
     */
    public boolean executing;

    /**
     * Pending entries in request order; the running one stays at index 0 until it finishes.
     */
    public List<Execution> executionList = new LinkedList<>();

    public Refactor() {

    }

    public synchronized void importStream(Context context, InputStream inputStream, String to, Listeners listener) {

        log("NEW TASK CALLED: ImportStream to (" + to + ")");

        getExecutionList().add(new Execution(context, inputStream, to, Execution.Task.ImportStream, listener));
        loop();

    }

    public synchronized void duplicate(Context context, String file, String to, Listeners listener) {
        log("NEW TASK CALLED: Duplicate (" + file + ") to (" + to + ")");
        getExecutionList().add(new Execution(context, file, to, Execution.Task.Duplicate, listener));
        loop();
    }

    /**
     * Overloads without a listener queue the same work with no caller notification.
     */
    public synchronized void duplicate(Context context, String file, String to) {
        log("NEW TASK CALLED: Duplicate (" + file + ") to (" + to + ")");
        getExecutionList().add(new Execution(context, file, to, Execution.Task.Duplicate, null));
        loop();
    }

    public synchronized void delete(Context context, String file, Listeners listener) {
        log("NEW TASK CALLED: Delete (" + file + ")");
        getExecutionList().add(new Execution(context, file, Execution.Task.Delete, listener));
        loop();
    }

    public synchronized void delete(Context context, String file) {
        log("NEW TASK CALLED: Delete (" + file + ")");
        getExecutionList().add(new Execution(context, file, Execution.Task.Delete, null));
        loop();
    }

    private synchronized void loop() {
        log("Loop called");

        // A call that arrives while something is running only queues its entry; the finishing
        // callback picks it up.
        if (!executing && getExecutionList().size() > 0) {

            executing = true;

            Execution execution = getExecutionList().get(0);

            log("Executing task ZERO");

            // This inner listener is what Execution.execute receives, so Execution notifies it
            // before the caller's own listener.
            doTask(execution, new Listeners() {
                @Override
                public void onSucess() {

                    log("Task success");

                    // The state changes are locked so they cannot interleave with a request method
                    // adding entries from another thread; loop is called after the block and takes
                    // the lock again.
                    synchronized (Refactor.this) {
                    getExecutionList().remove(execution);

                    execution.result = 1;

                    executing = false;
                    }

                    loop();
                }

                @Override
                public void onError() {


                    log("Task error");

                    synchronized (Refactor.this) {
                    getExecutionList().remove(execution);

                    execution.result = 2;

                    executing = false;
                    }

                    loop();

                }
            });

        } else {

            log("Loop broken, ZERO task in list.");

        }

    }

    /**
     * A null execution is reported straight away as an error on the calling thread, which still
     * advances the queue.
     */
    private void doTask(Execution execution, Listeners listeners) {

        if (execution == null) {
            listeners.onError();
            return;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                log("Executing async");
                execution.execute(listeners);
            }
        };

        log("Stating async");

        // The entry runs on AsyncTask's default executor, so its listener callbacks and the next
        // loop call happen off the calling thread.
        AsyncTask.execute(run);

    }

    /**
     * Rebuilds the list if executionList has been set to null, since the field is public.
     */
    private List<Execution> getExecutionList() {
        if (executionList == null) {
            executionList = new LinkedList<>();
        }
        return executionList;
    }


    private void log(String s) {
        Log.d("REFACTOR", s);
    }

}
