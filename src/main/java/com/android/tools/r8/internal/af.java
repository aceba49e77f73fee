/*
 * Computes a value only when the holder's reference matches c.l4.d. Other holders, and results
 * that are not uc0, give Dk0.a.
 */
package com.android.tools.r8.internal;

public final class af extends cf {

  public af(com.android.tools.r8.graph.y_2 app) {
    super(app);
  }

  @Override
  public final B1_2 a(bC rewriter, com.android.tools.r8.graph.H0_2 holder, com.android.tools.r8.graph.A5_2 clazz, J1_2 options) {
    if (holder.getReference().a(c.l4.d)) {
      B1_2 value = rewriter.U0().a(a, clazz, options);
      if (value instanceof uc0) {
        // Narrows the long e().b of the uc0 to an int for Vb0.
        return new Vb0((int) value.e().b);
      }
    }
    return Dk0.a;
  }
}
