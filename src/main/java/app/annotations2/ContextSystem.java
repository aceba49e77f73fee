package app.annotations2;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;

/**
 * The 001 generation's view of the editor's play state. The state itself is kept by the engine's
 * GameController: a world counts as active, playing, running or ready while the game runs
 * (paused or not), and never while it is only being edited.
 */
public class ContextSystem {

    public static boolean isActive() {
        return GameController.isRunning();
    }

    public static boolean isPlaying() {
        return GameController.isRunning();
    }

    public static boolean isRunning() {
        return GameController.isRunning();
    }

    public static boolean isReady() {
        return GameController.isRunning();
    }

    /**
     * True once the app has a context to create views and load files with.
     */
    public static boolean isAvailable() {
        return Main.getContext() != null;
    }
}
