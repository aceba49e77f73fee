/*
 * Carries a runtime failure with its message and call stack text, and optionally the Exception or
 * Error behind it. The constructor that is chosen sets type to one of the three TYPE constants,
 * and only the matching cause field is non-null.
 */
package JAVARuntime;

import identity.Guid;

public class ThermalFlowError extends RuntimeException {

    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_EXCEPTION = 1;
    public static final int TYPE_ERROR = 2;
    /**
     * The message and call stack are wrapped in Guid when the error is built, and the getters turn
     * them back into strings with toString.
     */
    private final transient Guid message;
    private final transient Guid callStack;
    private final transient Exception exception;
    private final transient Error error;
    /**
     * Read this before calling getError or getException, since each of them returns null for the
     * other kinds.
     */
    private final transient int type;

    @MethodArgs({"message", "callStack"})
    public ThermalFlowError(String message, String callStack) {
        this.message = new Guid(message);
        this.callStack = new Guid(callStack);
        this.exception = null;
        this.error = null;
        this.type = TYPE_SIMPLE;
    }

    @MethodArgs({"message", "callStack", "error"})
    public ThermalFlowError(String message, String callStack, Error error) {
        this.message = new Guid(message);
        this.callStack = new Guid(callStack);
        this.exception = null;
        this.error = error;
        this.type = TYPE_ERROR;
    }

    @MethodArgs({"message", "callStack", "exception"})
    public ThermalFlowError(String message, String callStack, Exception exception) {
        this.message = new Guid(message);
        this.callStack = new Guid(callStack);
        this.exception = exception;
        this.error = null;
        this.type = TYPE_EXCEPTION;
    }

    public String getCallStack() {
        return callStack.toString();
    }

    public Error getError() {
        return error;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Throwable's own message is never set here, so this returns the stored text instead.
     */
    @Override
    public String getMessage() {
        return message.toString();
    }

    public int getType() {
        return type;
    }
}
