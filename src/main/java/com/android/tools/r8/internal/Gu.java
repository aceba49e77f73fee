/*
 * Presents another Iu list in reverse order without copying it. Position n maps to size - 1 - n in
 * the backing list d, so with size 5, get(0) reads d.get(4). Searches swap direction, j() returns
 * d itself so that reversing twice gives the original list, and iterators come from Eu.
 */
package com.android.tools.r8.internal;

import java.util.Iterator;
import java.util.ListIterator;

public final class Gu extends Iu {
    public final transient Iu d;

    public Gu(Iu forward) {
        this.d = forward;
    }

    @Override
    public final boolean contains(Object object) {
        return this.d.contains(object);
    }

    @Override
    public final Object get(int n) {
        GX.a(n, this.d.size());
        return this.d.get(this.d.size() - 1 - n);
    }

    @Override
    public final int indexOf(Object object) {
        // The last match in d is the first match in reverse order, e.g. with size 5 a last match
        // at 3 becomes index 1.
        int n = this.d.lastIndexOf(object);
        if (n >= 0) {
            return this.d.size() - 1 - n;
        }
        return -1;
    }

    @Override
    public final boolean e() {
        return this.d.e();
    }

    @Override
    public final int lastIndexOf(Object object) {
        int n = this.d.indexOf(object);
        if (n >= 0) {
            return this.d.size() - 1 - n;
        }
        return -1;
    }

    @Override
    public final int size() {
        return this.d.size();
    }

    @Override
    public final Iu subList(int n, int n2) {
        GX.a(n, n2, this.d.size());
        // The range [n, n2) here covers [size - n2, size - n) in d and is reversed again by j();
        // with size 5, subList(1, 3) takes d's range [2, 4).
        return this.d.subList(this.d.size() - n2, this.d.size() - n).j();
    }

    @Override
    public final Iu j() {
        return this.d;
    }

    @Override
    public final Iterator iterator() {
        return this.j_4(0);
    }

    @Override
    public final ListIterator listIterator() {
        return this.j_4(0);
    }

    @Override
    public final ListIterator listIterator(int n) {
        return new Eu(this, this.size(), n);
    }
}
