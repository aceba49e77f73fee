/*
 * Forwards debug output to ErrorReporter through overloads picked at compile time by argument
 * type. Primitives go to the matching typed ErrorReporter method. Objects, vectors and quaternions
 * are turned into a string first, with null written as the text "null". Arrays and lists of
 * strings are logged one element per call, and Error, Throwable and Exception values go to
 * ErrorReporter.report.
 */
package JAVARuntime;

import java.util.List;

import logging.ErrorReporter;

@ClassCategory(cat = "Debug")
public final class Console{

    /**
     * Private so the class is used only through its static methods.
     */
    private Console() {}

    @MethodArgs("message")
    public static void log(final String message) {
        ErrorReporter.logMessage(message);
    }
    @MethodArgs("message")
    public static void log(final byte message) {
        ErrorReporter.logByte(message);
    }
    @MethodArgs("message")
    public static void log(final char message) {
        ErrorReporter.logChar(message);
    }
    @MethodArgs("message")
    public static void log(final float message) {
        ErrorReporter.logFloat(message);
    }
    @MethodArgs("message")
    public static void log(final double message) {
        ErrorReporter.logDouble(message);
    }
    @MethodArgs("message")
    public static void log(final int message) {
        ErrorReporter.logInt(message);
    }
    @MethodArgs("message")
    public static void log(final long message) {
        ErrorReporter.logLong(message);
    }
    @MethodArgs("message")
    public static void log(final Object message) {
        // A null object is logged as the literal text "null" instead of calling toString on it.
        ErrorReporter.logMessage(message == null ? "null" : message.toString());
    }
    @MethodArgs("log")
    public static void log(final Log log) {
        ErrorReporter.logText(log.log);
    }
    @MethodArgs("array")
    public static void log(final String[] array) {
        for(int i = 0; i < array.length; i++) {
            log(array[i]);
        }
    }
    @MethodArgs("list")
    public static void log(final List<String> list) {
        for(int i = 0; i < list.size(); i++) {
            log(list.get(i));
        }
    }
    /**
     * Overload resolution picks the most specific of these three, so an Error argument lands here,
     * but all three forward to the same report call.
     */
    @MethodArgs("error")
    public static void log(final Error e) {
        ErrorReporter.report(e);
    }
    @MethodArgs("throwable")
    public static void log(final Throwable e) {
        ErrorReporter.report(e);
    }
    @MethodArgs("exception")
    public static void log(final Exception e) {
        ErrorReporter.report(e);
    }

    @MethodArgs("message")
    public static void log(final Vector3 message) {
        ErrorReporter.logMessage(message == null ? "null" : message.instance.toString());
    }
    @MethodArgs("message")
    public static void log(final Vector2 message) {
        ErrorReporter.logMessage(message == null ? "null" : message.instance.toString());
    }
    @MethodArgs("message")
    public static void log(final Quaternion message) {
        ErrorReporter.logMessage(message == null ? "null" : message.instance.toString());
    }


}
