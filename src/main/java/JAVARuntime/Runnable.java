package JAVARuntime;

/**
 * Work handed to the engine (Engine.runOnEngine, post, ...) or to another thread.
 */
public interface Runnable extends java.lang.Runnable {
    @Override
    void run();
}
