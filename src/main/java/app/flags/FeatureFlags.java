/*
 * Exposes one feature switch that is hard-wired off: isEnabled always returns false.
 */
package app.flags;

public class FeatureFlags {
    public static boolean isEnabled() { return false; }
}
