package com.valrerix.engine.Activities.UtilsClasses.CSnackbar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Messages waiting for or being shown by a snackbar. Any thread may add one; the snackbar of the
 * screen opened last shows it.
 */
public class SnackCore {
    private static final List<SnackMessage> messages = new LinkedList<>();
    private static final List<CSnackbar> bars = new ArrayList<>();

    public static void addMessage(SnackMessage message) {
        if (message == null) return;
        synchronized (messages) {
            messages.add(message);
        }
        CSnackbar bar = currentBar();
        if (bar != null) bar.show(message);
    }

    public static boolean messageExist(SnackMessage message) {
        synchronized (messages) {
            return messages.contains(message);
        }
    }

    static void removeMessage(SnackMessage message) {
        synchronized (messages) {
            messages.remove(message);
        }
    }

    static List<SnackMessage> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    static void register(CSnackbar bar) {
        synchronized (bars) {
            bars.add(bar);
        }
    }

    static void unregister(CSnackbar bar) {
        synchronized (bars) {
            bars.remove(bar);
        }
    }

    private static CSnackbar currentBar() {
        synchronized (bars) {
            return bars.isEmpty() ? null : bars.get(bars.size() - 1);
        }
    }
}
