package com.valrerix.engine.Core.Components.GameController;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.LinkedList;
import java.util.List;

/**
 * Play mode of the editor. Starting saves the loaded world to the editor copy (_EDITOR/currentScene.scn)
 * and stopping schedules that copy back, so the world returns to the state it had when play was pressed.
 * Starting is refused while the Java scripts compile.
 */
public class GameController {
    public static boolean gameRunning = false;
    public static boolean paused = false;
    public static boolean scheduleGameRunning = false;
    public static boolean maximized = false;
    public static EditorCallbacks callbacks;
    private static final List<GameControllerListener> listeners = new LinkedList<>();

    public static void registerListener(GameControllerListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static boolean isRunning() {
        return gameRunning;
    }

    public static boolean isRunningExcludePaused() {
        return gameRunning && !paused;
    }

    public static boolean isPaused() {
        return gameRunning && paused;
    }

    public static boolean isStopped() {
        return !gameRunning && !scheduleGameRunning;
    }

    public static boolean startGame(Activity activity) {
        if (gameRunning || scheduleGameRunning) return false;
        if (JCompiler.isCompiling()) return false;

        scheduleGameRunning = true;
        // The editor copy is the state that stopGame restores.
        Core.worldController.saveWorld(false, true, activity);

        paused = false;
        gameRunning = true;
        scheduleGameRunning = false;

        if (callbacks != null) callbacks.onStart();
        notifyListeners(0);
        return true;
    }

    /**
     * A compiled game (the player) runs from the moment it opens; it has no editor copy to save
     * or restore.
     */
    public static void startCompiledGame() {
        paused = false;
        scheduleGameRunning = false;
        gameRunning = true;
    }

    public static void pauseGame(Context context) {
        if (!gameRunning || paused) return;
        paused = true;
        if (callbacks != null) callbacks.onPause();
        notifyListeners(1);
    }

    public static void unPauseGame(Context context) {
        if (!gameRunning || !paused) return;
        paused = false;
        if (callbacks != null) callbacks.unPause();
        notifyListeners(2);
    }

    public static void stopGame(Context context) {
        if (!gameRunning) return;
        gameRunning = false;
        paused = false;
        scheduleGameRunning = false;

        World played = Core.worldController.loadedScene;
        if (Core.worldController.loadWorld("_EDITOR", "currentScene.scn", false, context) && played != null) {
            // The restored copy keeps pointing at the world's own file, so a later save writes there.
            Core.worldController.worldToLoad.folder = played.folder;
            Core.worldController.worldToLoad.fileName = played.fileName;
        }

        if (callbacks != null) callbacks.onStop();
        notifyListeners(3);
    }

    private static void notifyListeners(int event) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                GameControllerListener l = listeners.get(i);
                boolean alive = event == 0 ? l.callPlay() : event == 1 ? l.callPause() : event == 2 ? l.callUnpause() : l.callStop();
                // A listener whose owner was collected is dropped.
                if (!alive) listeners.remove(i);
            }
        }
    }
}
