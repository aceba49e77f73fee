/*
 * Pairs a predicate with the fixed bounds 0 and Integer.MAX_VALUE returned by a() and c(), and
 * keeps an index b that is set later through a(int).
 */
package com.android.tools.r8.internal;

import java.util.function.Predicate;

public final class Gm0 implements GW{
    public final Predicate a;
    /**
     * -1 means unassigned; the assert in a(int) depends on this starting value.
     */
    public int b = -1;

    public Gm0(Predicate a) {
        this.a = a;
    }

    @Override
    public final Predicate b() {
        return this.a;
    }

    @Override
    public final int a() {
        return 0;
    }

    @Override
    public final int c() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void a(int n) {
        // the index is assigned only once
        assert this.b == -1;
        this.b = n;
    }
}
