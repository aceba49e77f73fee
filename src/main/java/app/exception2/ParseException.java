/*
 * Unchecked EngineException subtype with no state. Besides the message and cause forms, it offers
 * the four-argument constructor that passes suppression and stack-trace switches up to
 * RuntimeException.
 */
package app.exception2;

public class ParseException
extends EngineException {
    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
