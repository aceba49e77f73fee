/*
 * Holds one queued file operation and runs it when execute is called: duplicating a file, deleting
 * a path tree, or writing an input stream to a file. Refactor builds these through the three
 * constructors, each of which fills only the fields its task uses. Results go to two listeners.
 * The one passed to execute is what Refactor uses to advance its queue. For duplicate and delete,
 * the caller's listener stored in the listener field is notified afterward through throwSucces or
 * throwError.
 */
package com.valrerix.engine.Core.Components.Refactor;

import android.content.Context;

import com.valrerix.engine.Utils.Project.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Execution {

    public Context context;
    public String file;
    public String destination;
    public InputStream inputStream;
    public Task task;
    public Listeners listener;

    /**
     * Outcome recorded by Refactor: 0 until finished, 1 after success, 2 after error.
     */
    public int result;

    public Execution(Context context, String file, String destination, Task task, Listeners listeners) {
        this.context = context;
        this.file = file;
        this.destination = destination;
        this.task = task;
        this.listener = listeners;
    }

    /**
     * Constructor for Delete: destination and inputStream stay null.
     */
    public Execution(Context context, String file, Task task, Listeners listeners) {
        this.context = context;
        this.file = file;
        this.task = task;
        this.listener = listeners;
    }

    /**
     * Constructor for ImportStream: file stays null.
     */
    public Execution(Context context, InputStream inputStream, String destination, Task task, Listeners listener) {
        this.context = context;
        this.inputStream = inputStream;
        this.destination = destination;
        this.task = task;
        this.listener = listener;
    }

    /**
     * Without a listener, no task runs and no callback fires.
     */
    public void execute(Listeners listener) {

        if (listener == null) {
            return;
        }

        if (task == Task.Duplicate) {
            duplicate(listener);
        } else if (task == Task.Delete) {
            delete(listener);
        }else if(task == Task.ImportStream){
            importStream(listener);
        }

    }

    /**
     * Copies a single file only when the source exists and the destination does not; an existing
     * destination is reported as an error and is never overwritten.
     */
    public void duplicate(Listeners listener) {
        File f = new File(file);
        if (!f.exists()) {
            listener.onError();
            throwError();
            return;
        }
        File destinationF = new File(destination);
        if (!destinationF.exists()) {
            // Any exception from the copy, including an I/O failure, becomes onError; the passed
            // listener is told first and the stored caller listener second.
            try {
                copy(f, destinationF);
                listener.onSucess();
                throwSucces();
            } catch (Exception exception) {
                listener.onError();
                throwError();
            }
        } else {
            listener.onError();
            throwError();
        }
    }

    /**
     * Deletes the path and, for a directory, all its contents; success depends only on whether the
     * top path itself was removed.
     */
    public void delete(Listeners listener) {

        File f = new File(file);

        boolean result = recursivelyDeleteFolder(f);
        if (result) {
            listener.onSucess();
            throwSucces();
        } else {
            listener.onError();
            throwError();
        }
    }

    public void importStream(Listeners listener) {
        // With no destination it returns without calling either listener.
        if (destination == null) {
            return;
        }

        File destinationFile = new File(destination);

        // Only the passed listener is told of the outcome; the stored caller listener gets no
        // callback for this task.
        boolean result = FileUtils.copyInputStreamToFile(inputStream, destinationFile);

        if (result) {
            listener.onSucess();
        } else {
            listener.onError();
        }

    }


    private void throwSucces() {
        if (listener != null) {
            listener.onSucess();
        }
    }

    private void throwError() {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Plain byte copy with a 1 KB buffer; try-with-resources closes the output and then the input,
     * even on failure.
     */
    public void copy(File src, File dst) throws IOException {


        try (InputStream in = new FileInputStream(src)) {

            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Returns false for null or a missing path; children are removed depth first and their own
     * results are ignored.
     */
    public boolean recursivelyDeleteFolder(File f) {

        if (f == null) {
            return false;
        }

        if (!f.exists()) {
            return false;
        }

        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children)
                    recursivelyDeleteFolder(c);
            }
        }

        return f.delete();
    }

    public enum Task {
        Duplicate, Delete, ImportStream
    }

}
