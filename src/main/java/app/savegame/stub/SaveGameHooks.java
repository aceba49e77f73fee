package app.savegame.stub;

/**
 * No-op hooks: nothing is enabled, stored or opened.
 */
public class SaveGameHooks {

    /** Always false. */
    public static boolean isEnabled() {
        return false;
    }

    /** Does nothing. */
    public static void attachStore(ProfilerSection attachTo) {
    }

    /** Does nothing. */
    public static void setSavePath(String path) {
    }

    /** Always returns null. */
    public static ProfilerSection openStore(String label) {
        // Callers must treat the null result as no store, since this class never opens one.
        return null;
    }
}
