package app;

import android.app.Activity;
import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;

/**
 * Where the 001 parts get the app's context from: the context and activity of the screen that
 * runs the engine, null before one is running.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return Main.getContext();
    }

    public static Context get() {
        return Main.getContext();
    }

    public static Activity getActivity() {
        return Main.getActivity();
    }
}
