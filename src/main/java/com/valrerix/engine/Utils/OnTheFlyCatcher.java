/*
 * Turns stack traces into text and queues them for posting to a backend endpoint, one report at a
 * time. sendStackTrace captures the caller's current stack without its own frame. The
 * catchAndUpload overloads print a throwable's trace inside a HyperThread task and cut it at the
 * first chunk naming one of three marker frames. catchException and catchError do the same cut
 * directly and return the text. Every report goes through enqueue into the shared stackTraces
 * list, and upload posts the head entry, then from its result callback removes it and calls itself
 * again until the list is empty, with the uploading flag keeping a second chain from starting.
 */
package com.valrerix.engine.Utils;

import android.content.Context;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * All state is static, so every caller in the process shares one queue and one upload chain.
 */
public class OnTheFlyCatcher {
    /**
     * Pending reports in arrival order; index 0 is the one being posted, and entries leave only
     * through the upload callbacks.
     */
    public static List<OnTheFlyCatcher.StackTrace> stackTraces = Collections.synchronizedList(new LinkedList<OnTheFlyCatcher.StackTrace>());
    /**
     * True from the first post until upload finds the queue empty, so enqueue does not start a
     * second chain while one is running.
     */
    public static boolean uploading = false;

    /**
     * Queues a report of the caller's current stack under the given tag; with a null context
     * nothing is captured or queued.
     */
    public static void sendStackTrace(String Tag, final Context context){
        if(context == null)return;

        // A fresh Throwable captures the stack at this point; its top frame is this method, which
        // the loop skips so the report starts at the caller.
        StackTraceElement[] elements = new Throwable().getStackTrace();

        StringBuilder st = new StringBuilder();

        if(elements != null) {
            for (StackTraceElement s : elements) {
                String current = s.toString();

                if(current.contains("OnTheFlyCatcher.sendStackTrace")){
                    continue;
                }

                // One frame per line, e.g. two kept frames give
                // "a.B.c(B.java:10)\nd.E.f(E.java:3)\n".
                st.append(current).append("\n");
            }
        } else {
            // Throws.dumpStackTrace prints to standard error and catches its own throwable, so st
            // only gains text here if that call itself throws.
            try {
                Throws.dumpStackTrace();
            }catch (Exception e){
                st.append(OnTheFlyCatcher.catchException(e));
            }

            catch (Error er) {
                st.append(OnTheFlyCatcher.catchError(er));
            }
        }

        // Queued even if no frames were kept, in which case the stack text is empty.
        enqueue(new StackTrace(Tag, st.toString()), context);
    }

    /**
     * Chosen by the compiler when the argument's static type is Throwable; Error and Exception
     * arguments bind to the two overloads below, which do the same work. Formatting happens inside
     * the Runnable given to HyperThread.execute, and any failure there is printed and swallowed
     * instead of reaching the caller.
     */
    public static void catchAndUpload(Throwable e, final String tag, final Context context){
        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> compillerOutputs = new LinkedList<>();
                    // Keeps each chunk the PrintWriter passes down as its own list entry instead
                    // of writing anywhere; nothing is buffered, so close and flush are empty.
                    Writer writer = new Writer() {
                        /**
                         * It add the error output content to the list of compiler outputs
                         */
                        @Override
                        public void write(char[] cbuf, int off, int len)
                                throws IOException {
                            String content = (new String(cbuf)).substring(off, len);
                            compillerOutputs.add(content);
                        }

                        @Override
                        public void close() throws IOException {
                        }

                        @Override
                        public void flush() throws IOException {
                        }
                    };

                    // printStackTrace emits the header line, then an "at" line per frame and any
                    // cause sections, in order, as a series of write calls.
                    e.printStackTrace(new PrintWriter(writer));

                    StringBuilder finalContent = new StringBuilder();

                    // Keeps chunks up to, not including, the first one naming a marker frame;
                    // everything after it, later causes too, is dropped. E.g. chunks [header,
                    // frame A, JavaJar.execute frame, frame B] keep only header and frame A.
                    for (String o : compillerOutputs) {
                        if (o.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")
                            ||
                            o.contains("at com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")
                            ||
                            o.contains("Throws.dumpStackTrace(")
                                ){
                            break;
                        }

                        finalContent.append(o);
                    }

                    // Queued under the same tag even if the cut left nothing.
                    enqueue(new StackTrace(tag, finalContent.toString()), context);

                } catch (Exception | Error ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as the Throwable overload; picked when the argument's static type is Error.
     */
    public static void catchAndUpload(Error e, final String tag, final Context context){
        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> compillerOutputs = new LinkedList<>();
                    Writer writer = new Writer() {
                        /**
                         * It add the error output content to the list of compiler outputs
                         */
                        @Override
                        public void write(char[] cbuf, int off, int len)
                                throws IOException {
                            String content = (new String(cbuf)).substring(off, len);
                            compillerOutputs.add(content);
                        }

                        @Override
                        public void close() throws IOException {
                        }

                        @Override
                        public void flush() throws IOException {
                        }
                    };

                    e.printStackTrace(new PrintWriter(writer));

                    StringBuilder finalContent = new StringBuilder();

                    for (String o : compillerOutputs) {
                        if (o.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")
                                ||
                                o.contains("at com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")
                                ||
                                o.contains("Throws.dumpStackTrace(")
                        ){
                            break;
                        }

                        finalContent.append(o);
                    }

                    enqueue(new StackTrace(tag, finalContent.toString()), context);

                } catch (Exception | Error ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as the Throwable overload; picked when the argument's static type is Exception.
     */
    public static void catchAndUpload(Exception e, final String tag, final Context context){
        HyperThread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> compillerOutputs = new LinkedList<>();
                    Writer writer = new Writer() {
                        /**
                         * It add the error output content to the list of compiler outputs
                         */
                        @Override
                        public void write(char[] cbuf, int off, int len)
                                throws IOException {
                            String content = (new String(cbuf)).substring(off, len);
                            compillerOutputs.add(content);
                        }

                        @Override
                        public void close() throws IOException {
                        }

                        @Override
                        public void flush() throws IOException {
                        }
                    };

                    e.printStackTrace(new PrintWriter(writer));

                    StringBuilder finalContent = new StringBuilder();

                    for (String o : compillerOutputs) {
                        if (o.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")
                                ||
                                o.contains("at com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")
                                ||
                                o.contains("Throws.dumpStackTrace(")
                        ){
                            break;
                        }

                        finalContent.append(o);
                    }

                    enqueue(new StackTrace(tag, finalContent.toString()), context);

                } catch (Exception | Error ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronous form of the same formatting and marker cut, returning the text instead of
     * queuing it; returns an empty string if formatting itself fails.
     */
    public static String catchException(Exception e){
        try {
            final List<String> compillerOutputs = new LinkedList<>();
            Writer writer = new Writer() {
                /**
                 * It add the error output content to the list of compiler outputs
                 */
                @Override
                public void write(char[] cbuf, int off, int len)
                        throws IOException {
                    String content = (new String(cbuf)).substring(off, len);
                    compillerOutputs.add(content);
                }

                @Override
                public void close() throws IOException {
                }

                @Override
                public void flush() throws IOException {
                }
            };

            e.printStackTrace(new PrintWriter(writer));

            StringBuilder finalContent = new StringBuilder();

            for (String o : compillerOutputs) {
                // Same marker cut as in catchAndUpload, so text from both paths ends at the same
                // frames.
                if (o.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")
                        ||
                        o.contains("at com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")
                        ||
                        o.contains("Throws.dumpStackTrace(")
                ){
                    break;
                }

                finalContent.append(o);
            }

            return finalContent.toString();

        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Error counterpart of catchException, with the same formatting, cut and empty-string
     * fallback.
     */
    public static String catchError(Error e){
        try {
            final List<String> compillerOutputs = new LinkedList<>();
            Writer writer = new Writer() {
                /**
                 * It add the error output content to the list of compiler outputs
                 */
                @Override
                public void write(char[] cbuf, int off, int len)
                        throws IOException {
                    String content = (new String(cbuf)).substring(off, len);
                    compillerOutputs.add(content);
                }

                @Override
                public void close() throws IOException {
                }

                @Override
                public void flush() throws IOException {
                }
            };

            e.printStackTrace(new PrintWriter(writer));

            StringBuilder finalContent = new StringBuilder();

            for (String o : compillerOutputs) {
                if (o.contains("at com.valrerix.engine.Core.Components.JCompiller.JavaJar.execute")
                        ||
                        o.contains("at com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")
                        ||
                        o.contains("Throws.dumpStackTrace(")
                ){
                    break;
                }

                finalContent.append(o);
            }

            return finalContent.toString();

        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Posts only the head of the queue; its callback then removes that entry and calls upload
     * again, so entries go out one at a time in arrival order until the queue is empty and
     * uploading is cleared. Shares the class lock with enqueue.
     */
    public static synchronized void upload(final Context context){
        if(stackTraces.size() > 0){
            uploading = true;

            // Read, not removed, so the entry stays at the head while its post is in flight.
            final StackTrace stackTrace = stackTraces.get(0);

            PostAsync postAsync = new PostAsync(new PostInterface() {
                @Override
                public void processFinish(String result) {
                    System.out.println(result);

                    // StackTrace does not override equals, so this removes this exact entry even
                    // if another queued entry has identical text.
                    stackTraces.remove(stackTrace);
                    upload(context);
                }

                @Override
                public void processError(String result) {
                    System.out.println("Error: " + result);

                    // Failures are logged and discarded like successes, so no entry is retried and
                    // a failing endpoint cannot stall the rest of the queue.
                    stackTraces.remove(stackTrace);
                    upload(context);
                }
            });

            // Stays empty when no user is logged in or the lookup throws; the report is still
            // sent.
            String UserID = "";
            try {
                if (Core.settingsController.userController.isLogged()) {
                    UserID = Core.settingsController.userController.getUserID();
                }
            }catch (Exception e){}

            final String finalUserID = UserID;
            // Double-brace initialization: an anonymous HashMap subclass whose initializer fills
            // the four form fields tag, stack, userid and appversion.
            final HashMap<String, String> parameters = new HashMap<String, String>(){{
                put("tag", stackTrace.tag);
                put("stack", stackTrace.stackTrace);
                put("userid", finalUserID);
                put("appversion", Core.settingsController.getAppVersion(context));
            }};

            // The target address comes from serverPreferences.getUrl, built from a folder and a
            // script name.
            postAsync.execute(
                    new PostParameters(
                            Core.settingsController.serverPreferences.getUrl("backend/view/users/configs/", "uploadStackTrace.php"),
                            parameters,
                            context
                    )
            );
        } else uploading = false;
    }

    /**
     * Appends to the tail and starts a chain only when none is running. E.g. two reports enqueued
     * while idle: the first call starts upload on entry 1, the second only appends entry 2, which
     * the running chain reaches after entry 1's callback.
     */
    private static synchronized void enqueue(StackTrace entry, final Context context){
        stackTraces.add(entry);
        if(!uploading)upload(context);
    }

    /**
     * Queue entry whose tag and trace text upload sends as the tag and stack fields.
     */
    private static class StackTrace{
        public String tag;
        public String stackTrace;

        public StackTrace(String tag, String stackTrace){
            this.tag = tag;
            this.stackTrace = stackTrace;
        }
    }
}
