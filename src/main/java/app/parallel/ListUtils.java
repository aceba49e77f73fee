/*
 * Deprecated helpers that strip items from a raw List in place: either those a RemovalPredicate
 * selects, or all nulls.
 */
package app.parallel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ListUtils {

	/**
	 * Per-thread scratch list, reused by removeMatching and emptied after each call.
	 */
	public static final ThreadLocal<List> scratch = new ThreadLocal<List>() {
		@Override
		public List initialValue() {
			return new ArrayList();
		}
	};

	public static void removeMatching(List input, RemovalPredicate matcher) {
		if (input == null || input.isEmpty()) {
			return;
		}

		final List toRemove = scratch.get();
		for (int i = 0; i < input.size(); i++) {
			Object object = input.get(i);
			if (matcher.remove(object)) {
				toRemove.add(object);
			}
		}

		// The input's own removeAll decides which items match.
		input.removeAll(toRemove);
		toRemove.clear();
	}

	public static void removeNulls(List input) {
		if (input == null || input.isEmpty()) {
			return;
		}
		boolean r = true;
		int offset = 0;
		while (r) {
			if (offset < 0) {
				offset = 0;
			}
			if (offset > input.size()) {
				return;
			}
			boolean rem = false;
			// After each removal the scan restarts at that index, because the next item has
			// shifted into it.
			for (int a = offset; a < input.size(); a++) {
				if (input.get(a) == null) {
					input.remove(a);
					offset = a;
					rem = true;
					break;
				}
			}

			if (!rem) {
				r = false;
			}
		}
	}

}
