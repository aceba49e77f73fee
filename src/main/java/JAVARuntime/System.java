/*
 * Script-facing replacement for java.lang.System. Time, array copy, gc and line separator calls
 * pass straight through. Both exit overloads close the game through GameController.quit, and the
 * native library methods throw an Unsupported RuntimeException.
 */
package JAVARuntime;

public final class System {
    public static void exit() {
        GameController.quit();
    }

    public static void exit(int code) {
        GameController.quit();
    }

    public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
        java.lang.System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static long currentTimeMillis() {
        return java.lang.System.currentTimeMillis();
    }

    public static void gc() {
        java.lang.System.gc();
    }

    public static String lineSeparator() {
        return java.lang.System.lineSeparator();
    }

    public static void load(String filename) {
        throw new RuntimeException("Unsupported");
    }

    public static void loadLibrary(String libname) {
        throw new RuntimeException("Unsupported");
    }

    public static String mapLibraryName(String libname) {
        throw new RuntimeException("Unsupported");
    }

    public static long nanoTime() {
        return java.lang.System.nanoTime();
    }

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * methods.
     */
    private System() {
    }
}
