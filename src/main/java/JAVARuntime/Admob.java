/*
 * Exposes AdManager through static methods on a class that cannot be instantiated. Each query
 * calls Thread.requestEngineThread before reading ad state, while initialize passes the
 * personalization flag straight through without that call.
 */
package JAVARuntime;

import ads.rewarded.AdManager;

public class Admob {
    private Admob() {
    }

    public static boolean isActive() {
        Thread.requestEngineThread();
        return AdManager.isActive();
    }

    public static void initialize(boolean isPersonalized) {
        AdManager.initialize(isPersonalized);
    }

    public static boolean isGranted() {
        Thread.requestEngineThread();
        return AdManager.isGranted();
    }

    public static String getError() {
        Thread.requestEngineThread();
        return AdManager.getError();
    }
}
