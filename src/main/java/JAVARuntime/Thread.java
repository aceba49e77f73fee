package JAVARuntime;

import com.valrerix.engine.Engines.Engine.Engine;

/**
 * A thread for scripts, and which engine thread the caller is on. Scripts run on the engine
 * threads; the request methods refuse any other thread, for calls that touch engine state.
 */
@ClassCategory(cat = "Platform")
public class Thread extends java.lang.Thread {

    public Thread() {
    }

    @MethodArgs("runnable")
    public Thread(java.lang.Runnable runnable) {
        super(runnable);
    }

    /**
     * True on the engine's frame thread or its physics, transform and sound threads.
     */
    public static boolean isEngineThread() {
        return Engine.isJavaRuntimeEngineThread();
    }

    /**
     * True only on the thread that owns the OpenGL context.
     */
    public static boolean isOpenglEngineThread() {
        return Engine.isOpenglEngineThread();
    }

    public static void requestEngineThread() {
        if (!isEngineThread()) {
            throw new RuntimeException("This must be called on the engine thread, use Engine.runOnEngine");
        }
    }

    public static void requestOpenglEngineThread() {
        if (!isOpenglEngineThread()) {
            throw new RuntimeException("This must be called on the OpenGL thread, use Engine.runOnEngine");
        }
    }
}
