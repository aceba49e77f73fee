/*
 * Holds one per-screen usage entry from the response, keeping screen, title and seconds as strings
 * and converting seconds to hours on demand. The constants are the screen numbers, compared as
 * decimal strings.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class Usage {
    public String screen;
    public String tittle;
    public String seconds;

    public Usage(String screen, String tittle, String seconds) {
        this.screen = screen;
        this.tittle = tittle;
        this.seconds = seconds;
    }

    public int getSecondsInt() {
        return Mathf.stringToInt(seconds);
    }

    /**
     * Divides by 3600, so 5400 seconds give 1.5 hours.
     */
    public float toHours() {
        return getSecondsInt() / 60f / 60f;
    }

    public boolean compareScreen(int screen) {
        return this.screen.equals(screen + "");
    }

    public static final int Projects_Screen = 1;
    public static final int Community = 2;
    public static final int Marketplace = 3;
    public static final int Tutorials = 4;
    public static final int Cloud_Build = 5;
    public static final int Scene_Editor = 6;
    public static final int Game_View = 7;
    public static final int UI_Editor = 8;
    public static final int HPOP_Editor = 9;
    public static final int Scripting = 10;
    public static final int Animation_Editor = 11;
    public static final int Terrain_Editor = 12;
    public static final int Custom_Modules = 13;
    /**
     * The two totals are aggregate entries, skipped when Info ranks screens.
     */
    public static final int Offline_Total = 14;
    public static final int Online_Total = 15;

}
