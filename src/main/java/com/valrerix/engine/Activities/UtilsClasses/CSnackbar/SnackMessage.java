package com.valrerix.engine.Activities.UtilsClasses.CSnackbar;

/**
 * A message for the snackbar: its text, a title, an icon and a background colour (resource ids)
 * and how long it stays.
 */
public class SnackMessage {

    public enum Time {
        SHORT(2750), MEDIUM(4000), LONG(5000);

        public final int millis;

        Time(int millis) {
            this.millis = millis;
        }
    }

    public String message;
    public String tittle;
    public int icon;
    public int color;
    public Time time;

    public SnackMessage(String message, String tittle, int icon, int color, Time time) {
        this.message = message;
        this.tittle = tittle;
        this.icon = icon;
        this.color = color;
        this.time = time == null ? Time.SHORT : time;
    }
}
