package com.valrerix.engine.Activities.Editor.Panels.Profiler;

/**
 * One timed section of a profiled frame: start..finish, with the sections pushed while it runs
 * kept in its child stack.
 */
public class Profile {
    private final String name;
    private long startNano;
    private double elapsedMilliSeconds = 0;
    private Stack childStack;
    private InternalProfileListener listener;
    private boolean uiOpen = false;

    public Profile(String name) {
        this.name = name;
    }

    public void start(InternalProfileListener listener) {
        this.listener = listener;
        this.startNano = System.nanoTime();
    }

    /**
     * Ends the section; the overhead (the cost of profiling itself, in ms) is taken off, never
     * going below 0.
     */
    public void finish(double overheadMilliSeconds) {
        elapsedMilliSeconds = Math.max(0d, (System.nanoTime() - startNano) / 1000000d - overheadMilliSeconds);
        if (listener != null) {
            InternalProfileListener l = listener;
            listener = null;
            l.onFinished();
        }
    }

    public double getElapsedMilliSeconds() {
        return elapsedMilliSeconds;
    }

    public String getName() {
        return name;
    }

    public Stack getChildStack() {
        return childStack;
    }

    /**
     * The child stack, made first when create is true (otherwise null until then).
     */
    public Stack spawnChildStack(boolean create) {
        if (childStack == null && create) childStack = new Stack();
        return childStack;
    }

    /**
     * Appends "name: ms" and, on the following lines, the children with one more indent.
     */
    public void dump(StringBuilder sb, String collumLine) {
        sb.append(collumLine).append(name).append(": ").append(String.format(java.util.Locale.US, "%.3f", elapsedMilliSeconds)).append("ms");
        if (childStack != null && childStack.profileCount() > 0) {
            sb.append("\n");
            childStack.dump(sb, "  " + collumLine);
        }
    }

    public boolean isUIOpen() {
        return uiOpen;
    }

    public void setUIOpen(boolean uiOpen) {
        this.uiOpen = uiOpen;
    }

    public interface InternalProfileListener {
        void onFinished();
    }
}
