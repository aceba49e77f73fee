/*
 * Each module getter reads libGDX's static Gdx field at call time, so it returns whatever that
 * field holds when called. Every log call goes through two stages: the logLevel check in this
 * class, then applicationLogger, which can be swapped and by default maps info, error and debug to
 * Log.i, Log.e and Log.d. Platform queries report Android, the device API level and live heap
 * figures.
 */
package com.valrerix.engine.Engines.Engine.GDXConnector;

import android.os.Build;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Clipboard;
import com.valrerix.engine.Engines.Engine.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts libGDX's Application to the engine: runnables go to the engine thread, logs to Android's
 * log (filtered by the log level), and the modules are read from libGDX's Gdx fields. The engine
 * owns the app's life cycle, so there is no listener, no preferences and no clipboard, and exit
 * does nothing.
 */
public class GDXApp implements Application {

    /**
     * With libGDX's levels (LOG_NONE 0, LOG_ERROR 1, LOG_INFO 2, LOG_DEBUG 3), this default lets
     * log and error through and drops debug.
     */
    private int logLevel = LOG_INFO;
    /**
     * Default sink; setApplicationLogger replaces it for all six logging methods below.
     */
    private ApplicationLogger applicationLogger = new ApplicationLogger() {
        @Override
        public void log(String tag, String message) {
            android.util.Log.i(tag, message);
        }

        @Override
        public void log(String tag, String message, Throwable exception) {
            android.util.Log.i(tag, message, exception);
        }

        @Override
        public void error(String tag, String message) {
            android.util.Log.e(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable exception) {
            android.util.Log.e(tag, message, exception);
        }

        @Override
        public void debug(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        @Override
        public void debug(String tag, String message, Throwable exception) {
            android.util.Log.d(tag, message, exception);
        }
    };
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    @Override
    public ApplicationListener getApplicationListener() {
        return null;
    }

    @Override
    public Graphics getGraphics() {
        // Read on every call rather than cached, so a later assignment to Gdx.graphics is seen
        // here too.
        return Gdx.graphics;
    }

    @Override
    public Audio getAudio() {
        return Gdx.audio;
    }

    @Override
    public Input getInput() {
        return Gdx.input;
    }

    @Override
    public Files getFiles() {
        return Gdx.files;
    }

    @Override
    public Net getNet() {
        return Gdx.net;
    }

    @Override
    public void log(String tag, String message) {
        // The level check runs before the logger, so a replaced logger never sees filtered
        // messages; at LOG_ERROR (1) this call returns without logging.
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        // Passes only at LOG_DEBUG (3) or above.
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        // Any int is stored as given: values above LOG_DEBUG pass every check, and values at or
        // below LOG_NONE fail them all.
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        // The device's Android API level.
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        // Bytes of Java heap in use: the heap currently allocated minus its free part.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        // Bytes of native heap currently allocated.
        return android.os.Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // Callers get null and must check for it before use.
        return null;
    }

    @Override
    public Clipboard getClipboard() {
        return null;
    }

    @Override
    public void postRunnable(final Runnable runnable) {
        // Wraps the libGDX runnable so that the engine thread runs it later, not the calling
        // thread now.
        Engine.postOnEngine(new JAVARuntime.Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    @Override
    public void exit() {
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        // Locking the list lets listeners be added and removed from any thread.
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(listener);
        }
    }
}
