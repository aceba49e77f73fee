package JAVARuntime;

import java.util.List;

import logging.ErrorReporter;

@ClassCategory(cat = "Debug")
public final class Console{

    private Console() {}

    @MethodArgs("message")
    public static void log(final String s) {
        ErrorReporter.logMessage(s);
    }
    @MethodArgs("message")
    public static void log(final byte c) {
        ErrorReporter.logByte(c);
    }
    @MethodArgs("message")
    public static void log(final char c) {
        ErrorReporter.logChar(c);
    }
    @MethodArgs("message")
    public static void log(final float c) {
        ErrorReporter.logFloat(c);
    }
    @MethodArgs("message")
    public static void log(final double c) {
        ErrorReporter.logDouble(c);
    }
    @MethodArgs("message")
    public static void log(final int c) {
        ErrorReporter.logInt(c);
    }
    @MethodArgs("message")
    public static void log(final long c) {
        ErrorReporter.logLong(c);
    }
    @MethodArgs("message")
    public static void log(final Object c) {
        // A null value is logged as the text "null" instead of throwing.
        ErrorReporter.logMessage(c == null ? "null" : c.toString());
    }
    @MethodArgs("log")
    public static void log(final Log c) {
        // Requires a non-null Log, because its log field is read directly and passed to logText.
        ErrorReporter.logText(c.log);
    }
    @MethodArgs("array")
    public static void log(final String[] c) {
        // Each element goes through log(String) as its own message. An empty array logs nothing.
        for(int i = 0; i < c.length; i++) {
            log(c[i]);
        }
    }
    @MethodArgs("list")
    public static void log(final List<String> c) {
        // Like the array overload, each entry is logged as a separate message, and an empty list
        // logs nothing.
        for(int i = 0; i < c.size(); i++) {
            log(c.get(i));
        }
    }
    /**
     * Java picks the most specific of the Error, Exception and Throwable overloads at compile
     * time. All three report the same way.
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
    public static void log(final Vector3 c) {
        // Logs the text of the wrapped instance rather than the wrapper, and null as "null".
        ErrorReporter.logMessage(c == null ? "null" : c.instance.toString());
    }
    @MethodArgs("message")
    public static void log(final Vector2 c) {
        ErrorReporter.logMessage(c == null ? "null" : c.instance.toString());
    }
    @MethodArgs("message")
    public static void log(final Quaternion c) {
        ErrorReporter.logMessage(c == null ? "null" : c.instance.toString());
    }


}
