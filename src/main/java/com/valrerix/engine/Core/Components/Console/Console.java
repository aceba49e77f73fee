package com.valrerix.engine.Core.Components.Console;

import com.bulletphysics.util.ObjectArrayList;
import com.valrerix.engine.Core.Core;

/**
 * The editor console: keeps the logs shown by the console panels. Logs are always printed to the
 * system output; they are stored only while capture is on (the console panel turns it on while it
 * is visible), except logStackForce, which always stores.
 */
public class Console {

    /**
     * Oldest entries are dropped past this count.
     */
    public static final int MAX_LOGS = 500;

    public final ObjectArrayList<Log> logs = new ObjectArrayList<>();
    private boolean captureLogs = true;

    public void Log(Log log) {
        if (log == null) return;
        System.out.println(log.tag + ": " + (log.tittle != null ? log.tittle + " " : "") + log.message);
        if (captureLogs) {
            store(log);
        }
    }

    private synchronized void store(Log log) {

        if (!logs.isEmpty()) {
            Log last = logs.getQuick(logs.size() - 1);
            if (last.isSame(log)) {
                last.quantity++;
                return;
            }
        }
        logs.add(log);
        while (logs.size() > MAX_LOGS) {
            logs.remove(0);
        }
    }

    public void Log(String message) {
        Log(new Log("Log", null, message));
    }

    public void LogError(String message) {
        Log(new Log("Error", null, message));
    }

    public void logError(String message) {
        LogError(message);
    }

    public void setCaptureLogs(boolean captureLogs) {
        this.captureLogs = captureLogs;
    }

    public boolean isCaptureLogs() {
        return captureLogs;
    }

    public synchronized int logsCount() {
        return logs.size();
    }

    public synchronized boolean isEmpty() {
        return logs.isEmpty();
    }

    public synchronized Log logAt(int index) {
        return logs.get(index);
    }

    public synchronized void clear() {
        logs.clear();
    }

    //Static API, writes into Core's console

    public static void log(Object message) {
        if (message instanceof Throwable) {
            Throwable t = (Throwable) message;
            Core.console.Log(new Log("Exception", t.getClass().getName(), stackOf(t.getMessage(), t.getStackTrace())));
        } else {
            Core.console.Log(String.valueOf(message));
        }
    }

    public static void logError(Object message) {
        if (message instanceof Throwable) {
            log(message);
        } else {
            Core.console.LogError(String.valueOf(message));
        }
    }

    /**
     * Stores the message with the given stack even while capture is off.
     */
    public static void logStackForce(String message, StackTraceElement[] stack) {
        Log log = new Log("Warning", message, stackOf(null, stack));
        System.out.println(log.tag + ": " + message);
        Core.console.store(log);
    }

    private static String stackOf(String message, StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        if (message != null) sb.append(message);
        if (stack != null) {
            for (StackTraceElement e : stack) {
                sb.append("\n    at ").append(e);
            }
        }
        return sb.toString();
    }
}
