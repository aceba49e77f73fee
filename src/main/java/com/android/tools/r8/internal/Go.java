/*
 * Abstract lookups from a class to an nc0, from a class and member to a vj0, and from a B1_2 name
 * to an I2_2, plus a boolean query.
 */
package com.android.tools.r8.internal;

import com.android.tools.r8.graph.B1_2;
import com.android.tools.r8.graph.I2_2;
import com.android.tools.r8.graph.y_2;

public abstract class Go {

    public abstract nc0 a(y_2 clazz);

    public abstract vj0 a(y_2 clazz, I2_2 member);

    public abstract I2_2 a(B1_2 name);

    public abstract boolean a();

}
