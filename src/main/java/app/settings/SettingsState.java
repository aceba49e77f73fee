/*
 * Plain mutable holder of selection, dirty and enabled flags plus a priority defaulting to zero.
 */
package app.settings;

public class SettingsState {
    public boolean selected = false;
    public boolean dirty = false;
    public boolean enabled = true;
    public int priority;
}
