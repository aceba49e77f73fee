package JAVARuntime;

/**
 * Says in which game states a module may run: with the game stopped (in the editor) and/or
 * while the game is running.
 */
public class ExecutionAllow {
    private final boolean gameStopped;
    private final boolean gameRunning;

    public ExecutionAllow(boolean gameStopped, boolean gameRunning) {
        this.gameStopped = gameStopped;
        this.gameRunning = gameRunning;
    }

    public boolean onGameStopped() {
        return gameStopped;
    }

    public boolean onGameRunning() {
        return gameRunning;
    }
}
