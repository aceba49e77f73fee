/*
 * Pairs a thread with its own root Stack of profiles and a display name used by the profiler tree
 * and text dumps. The name is "Root" when the object is built on the engine thread that last began
 * a profiled frame, and the thread's own name otherwise. The compareThread methods compare by
 * identity, which lets code pick the entry for a given thread.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler;

public class ThreadData {

    private final Stack stack;
    private final Thread thread;
    private final String threadName;

    /**
     * Binds to the calling thread.
     */
    public ThreadData() {
        this.stack = new Stack();
        this.thread = Thread.currentThread();
        if (ProfilerV2.isEngineThread()) {
            this.threadName = "Root";
        } else {
            this.threadName = thread.getName();
        }
    }

    public ThreadData(Thread th) {
        this.stack = new Stack();
        this.thread = th;
        if (ProfilerV2.isEngineThread()) {
            this.threadName = "Root";
        } else {
            this.threadName = thread.getName();
        }
    }

    public Profile pushProfile(String profileName) {
        return stack.pushProfile(profileName);
    }

    /**
     * True when called from the thread this entry belongs to.
     */
    public boolean compareThread() {
        return thread == Thread.currentThread();
    }

    public boolean compareThread(Thread thread) {
        return this.thread == thread;
    }

    public Thread getThread() {
        return thread;
    }

    public String getThreadName() {
        return threadName;
    }

    public Stack getStack() {
        return stack;
    }

    /**
     * Writes a "Thread [name]:" header line, then the stack's profiles with "---" as the column
     * prefix.
     */
    public void dump(StringBuilder sb) {
        sb.append("Thread [");
        sb.append(threadName.toString());
        sb.append("]:");
        sb.append("\n");

        stack.dump(sb, "---");
    }
}
