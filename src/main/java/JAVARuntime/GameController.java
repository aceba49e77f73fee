/*
 * Static facade that reads and changes the engine's frame-rate limit through
 * Engine.get().getFrameController(), and posts an exit request to the app.
 */
package JAVARuntime;

import app.annotations2.ContextSystem;
import app.world.Engine;

import app.AppContext;

@ClassCategory(cat = "Platform")

public final class GameController {
    private GameController() {
    }

    /**
     * Each call looks the engine up again through Engine.get(), so this class keeps no controller
     * reference.
     */
    public static int getLimitFrames() {
        return Engine.get().getFrameController().getLimit();
    }

    public static State getState() {
        // Returns Running on every call; Stopped and Paused are not produced here.
        return State.Running;
    }

    public static boolean isEnableFrameLimit() {
        return Engine.get().getFrameController().isLimitEnabled();
    }

    public static void quit() {
        // ContextSystem::exit is handed to AppContext.post as a task rather than called here.
        AppContext.post(ContextSystem::exit);
    }

    public static void setEnableFrameLimit(boolean value) {
        Engine.get().getFrameController().setLimitEnabled(value);
    }

    public static void setLimitFrames(int value) {
        Engine.get().getFrameController().setLimit(value);
    }

    public enum State {
        Stopped,
        Paused,
        Running
    }
}
