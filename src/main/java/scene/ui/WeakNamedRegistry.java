/*
 * Keeps WeakNamedRef entries in a list and synchronizes on that list in every method; name lookups
 * ignore case and skip entries whose object is gone.
 */
package scene.ui;

import java.util.ArrayList;
import java.util.List;

public class WeakNamedRegistry {
    /**
     * Code that touches this public list directly must also synchronize on it, or the locks below
     * do not cover that access.
     */
    public final List<WeakNamedRef> entries = new ArrayList<>();

    /**
     * Does not check isNameFree, so duplicate names can be added; find then returns the earliest
     * live one.
     */
    public void add(WeakNamedRef ref) {
        synchronized (entries) {
            entries.add(ref);
        }
    }

    public boolean isNameFree(String name) {
        synchronized (entries) {
            for (WeakNamedRef ref : entries) {
                // A null name makes equalsIgnoreCase return false, so isNameFree(null) returns
                // true.
                if (ref.isAlive() && ref.getName().equalsIgnoreCase(name)) return false;
            }
        }

        return true;
    }

    public WeakNamedRef find(String name) {
        synchronized (entries) {
            for (WeakNamedRef ref : entries) {
                if (ref.isAlive() && ref.getName().equalsIgnoreCase(name)) {
                    return ref;
                }
            }
        }

        return null;
    }

    /**
     * Removes at most one dead entry per call and reports whether it did, so loop until it returns
     * false to purge them all.
     */
    public boolean removeCleared() {
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                WeakNamedRef ref = entries.get(i);
                if (!ref.isAlive()) {
                    entries.remove(ref);
                    return true;
                }
            }
        }

        return false;
    }
}
