/*
 * Immutable pair of a non-null name and an integer index, exposed as final fields and getters.
 */
package data;

import androidx.annotation.NonNull;

public final class NameIndex {
    public final String name;
    public final int index;

    public NameIndex(@NonNull String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }
}
