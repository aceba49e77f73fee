/*
 * Holds a shared static list of editor tasks, rotates their status text into the editor's
 * top-right label, and expires them by countdown. New tasks wait in a pending list and join the
 * active list at the start of the next update. Each update then advances the rotation timer,
 * counts destroy times down by the unscaled frame delta, and finally runs onDestroy and removes
 * the expired tasks.
 */
package com.valrerix.engine.Activities.Editor.Tasks;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Utils.ListTryGet;
import com.valrerix.engine.Utils.Task.DelayedRun;
import com.valrerix.engine.Utils.Task.DelayedRunListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

public class EditorTasker {
    private final static List<EditorTask> tasks = Collections.synchronizedList(new ArrayList<>());
    private final static List<EditorTask> pendingTask = Collections.synchronizedList(new ArrayList<>());
    private final static List<EditorTask> removeTasks = Collections.synchronizedList(new ArrayList<>());

    public static float timer = 0;
    private static int index = 0;
    /**
     * Set once the label has been cleared, so an empty task list clears it once rather than every
     * half second.
     */
    private static boolean isNullText;

    public static void update() {
        timer += Time.getUnscaledDeltaTime();

        List<EditorTask> pendings = pendingTask;
        if (!pendings.isEmpty()) {
            synchronized (pendings) {
                tasks.addAll(pendings);
                pendings.clear();
            }
        }

        if (timer >= 0.5f) {
            List<EditorTask> daTasks = tasks;
            if (!daTasks.isEmpty()) {
                // The index moves before the read, so with three tasks the label shows tasks 1, 2,
                // 0, 1 in turn; with one task it wraps back to 0 every time.
                index++;
                if (index >= daTasks.size()) {
                    index = 0;
                }
                EditorTask task = daTasks.get(index);

                if (Editor3DFragment.staticCalls != null)
                    Editor3DFragment.staticCalls.setTopRightText(task.callbacks.refresh());

                isNullText = false;
            } else {
                index = 0;
                if (!isNullText) {
                    if (Editor3DFragment.staticCalls != null)
                        Editor3DFragment.staticCalls.setTopRightText(null);

                    isNullText = true;
                }
            }

            timer = 0;
        }

        // Only a positive destroy time counts down; zero keeps the task alive. Example:
        // setDestroyTime(1.5) at 0.016 s per frame reaches zero on about the 94th update.
        if (!tasks.isEmpty()) {
            for (int i = 0; i < tasks.size(); i++) {
                EditorTask task = ListTryGet.tryGet(i, tasks);

                if (task.directDestroyTime() > 0) {
                    task.setDirectDestroyTime(task.directDestroyTime() - Time.getUnscaledDeltaTime());
                    if (task.directDestroyTime() <= 0) {
                        removeTasks.add(task);
                    }
                }
            }
        }

        // Removal waits until after the countdown loop so the indexed walk over tasks never sees
        // its list shrink.
        List<EditorTask> removes = removeTasks;
        if (!removes.isEmpty()) {
            for (EditorTask task : removes) {
                destroyTask(task);
            }
            removeTasks.clear();
        }
    }

    public static void addTask(EditorTask task) {
        List<EditorTask> pendings = pendingTask;
        // The duplicate check covers only the pending list, not tasks already active.
        if (!pendings.contains(task)) {
            pendings.add(task);
        }
    }

    private static void destroyTask(EditorTask task) {
        task.callbacks.onDestroy();
        removeTask(task);
    }

    /**
     * On ConcurrentModificationException the removal is retried through DelayedRun with a delay of
     * 10, repeating until it succeeds.
     */
    private static void removeTask(EditorTask editorTask) {
        try {
            tasks.remove(editorTask);
        } catch (ConcurrentModificationException e) {
            new DelayedRun().exec(10, new DelayedRunListener() {
                @Override
                public void run() {
                    removeTask(editorTask);
                }
            });
        }
    }
}
