/*
 * Reads a list element, retrying after any Exception or Error and returning null once the retries
 * run out.
 */
package app.parallel;

import java.util.List;

public class SafeListAccess {

	public static <T> T getSafe(int index, List<T> list) {
		return getWithRetry(index, list, 0, 3);
	}

	/**
	 * Recurses while attempt < maxAttempts, so getSafe tries four times (attempts 0 to 3) and
	 * prints each failure.
	 */
	public static <T> T getWithRetry(int index, List<T> list, int attempt, int maxAttempts) {
		T var = null;
		try {
			var = list.get(index);
		} catch (Exception | Error e) {
			e.printStackTrace();
			if (attempt < maxAttempts) {
				var = getWithRetry(index, list, attempt + 1, maxAttempts);
			}
		}
		return var;
	}
}
