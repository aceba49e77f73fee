package JAVARuntime;

/**
 * Frame time for scripts, from the engine's Time.
 */
@ClassCategory(cat = "Time")
public final class Time {

    private Time() {
    }

    /**
     * Seconds the last frame took.
     */
    public static float deltaTime() {
        return com.valrerix.engine.Engines.Engine.VOS.Time.getDeltaTime();
    }
}
