/*
 * Unchecked exception; every constructor passes its arguments unchanged to the matching
 * RuntimeException constructor.
 */
package app.branevan;

public class BraneVanException extends RuntimeException {

	public BraneVanException() {
	}

	public BraneVanException(String message) {
		super(message);
	}

	public BraneVanException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * enableSuppression and writableStackTrace keep RuntimeException's meaning: suppressed
	 * exceptions and stack trace capture can be switched off.
	 */
	public BraneVanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public BraneVanException(Throwable cause) {
		super(cause);
	}

}
