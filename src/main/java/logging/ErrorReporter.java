package logging;

import com.valrerix.engine.Core.Components.Console.Console;
import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Core;

/**
 * Static entry point through which scripts and runtime parts write into the editor console
 * (Core.console).
 */
public final class ErrorReporter {

    private ErrorReporter() {}

    public static void logMessage(String message) {
        Console.log(message);
    }

    public static void logByte(byte value) {
        Console.log(value);
    }

    public static void logChar(char value) {
        Console.log(value);
    }

    public static void logFloat(float value) {
        Console.log(value);
    }

    public static void logDouble(double value) {
        Console.log(value);
    }

    public static void logInt(int value) {
        Console.log(value);
    }

    public static void logLong(long value) {
        Console.log(value);
    }

    /**
     * Repeats of the record are counted by the console, starting from the record's own quantity.
     */
    public static void logText(LogRecord record) {
        Log log = new Log(record.tag, record.tittle, record.message);
        log.quantity = record.quantity;
        Core.console.Log(log);
    }

    public static void logError(String message) {
        Core.console.LogError(message);
    }

    public static void report(String message) {
        Core.console.LogError(message);
    }

    public static void report(Throwable throwable) {
        Console.logError(throwable);
    }
}
