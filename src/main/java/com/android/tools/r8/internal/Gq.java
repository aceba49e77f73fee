/*
 * Refers to one slot of an if_ owner. Index g selects the Fl0 in the owner's list c: c() reads
 * that slot and a(Fl0) writes it through the owner's a(int, Fl0). b() returns the object itself,
 * and d() reports the stored type h.
 */
package com.android.tools.r8.internal;

import com.android.tools.r8.graph.A5_2;
import com.android.tools.r8.graph.I2_2;

public final class Gq extends Fq {

    public final A5_2 e;
    public final if_ f;
    public final int g;
    public final I2_2 h;

    public Gq(
            A5_2 field,
            if_ owner,
            int index,
            I2_2 type
    ) {
        this.e = field;
        this.f = owner;
        this.g = index;
        this.h = type;
    }

    @Override
    public final Gq b() {
        return this;
    }

    @Override
    public final Fl0 c() {
        return (Fl0) this.f.c.get(this.g);
    }

    @Override
    public final void a(Fl0 expr) {
        this.f.a(this.g, expr);
    }

    @Override
    public final I2_2 d() {
        return this.h;
    }

}
