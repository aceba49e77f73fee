/*
 * Holds a type together with a start and a count, and passes the source location and -1 to the Jt
 * constructor.
 */
package com.android.tools.r8.internal;

import com.android.tools.r8.graph.I2_2;

public final class Gt extends Jt {

    public final I2_2 d;
    public final int e;
    public final int f;

    public Gt(
            H5_2 srcLoc,
            I2_2 type,
            int start,
            int count
    ) {
        super(srcLoc, -1);
        this.d = type;
        this.e = start;
        this.f = count;
    }

}
